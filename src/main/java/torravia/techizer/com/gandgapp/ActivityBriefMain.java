/*
 * Shows a list of activity briefs fetched from the server and opens a detail screen for the one
 * tapped. onCreate binds the views and starts GetActivityBrief, whose background step calls the
 * service and whose onPostExecute passes the outcome to resultHandler as a message. On success the
 * handler fills four parallel lists and attaches StableArrayAdapter, which reads those outer lists
 * by row position, so the lists must be complete before the adapter is set.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBriefMain extends AppCompatActivity {

    TextView textViewTitle;
    ImageView imageViewBack;
    ListView listView ;
    /**
     * Parallel lists indexed by row position: entry i of each list belongs to the same brief,
     * because all four are appended in one loop pass. They stay null until a successful reply is
     * parsed, and the adapter is only created after that.
     */
    ArrayList<String> arrayListActivityId,arrayListActivityTitle,arrayListActivityDetail,arrayListActivityImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_brief_main);

        // intialize must run before the click listener is set, because it assigns imageViewBack;
        // calling setOnClickListener first would hit a null field.
        intialize();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The task is constructed here on the main thread, so the Handler created in its field
        // initializer is bound to the main looper and its messages are handled on the UI thread.
        new GetActivityBrief().execute();
    }

    public void intialize(){
        textViewTitle =findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Activity Brief");
        listView =findViewById(R.id.ListView);
    }

    /**
     * Adapter whose row count comes from the list passed in, while each row's title, image and
     * click extras come from the activity's parallel lists at the same position.
     */
    private class StableArrayAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListItems;

        public StableArrayAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            arrayListItems = arrayList;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return arrayListItems.size();
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayListItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CardViewHolder viewHolder;
            View rowView = convertView;

            // Holder pattern: a new row is inflated and its views looked up once, then stored as
            // the row's tag; a recycled row gets the same holder back from its tag instead of
            // searching the view tree again.
            if (convertView == null) {
                // get the reference of XML layout
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_activity_brief, parent, false);
                viewHolder = new CardViewHolder();
                // get the views from the layout file
                viewHolder.imageViewBrand = rowView.findViewById(R.id.imageViewBrand);
                viewHolder.textViewTitle = rowView.findViewById(R.id.TextViewTitle);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutBrand);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) convertView.getTag();
            }
            viewHolder.textViewTitle.setText(""+arrayListActivityTitle.get(position));
            // The image address is a fixed base address followed by the brief's stored image name,
            // and the placeholder drawable is shown while the download is in progress.
            Picasso.with(getApplicationContext()).load("http://photos.example/activity_photo/"+arrayListActivityImage.get(position)).placeholder(R.drawable.profile1).into(viewHolder.imageViewBrand);
            // The listener is set again on every bind, so a recycled row opens the brief at its
            // current position, not the one it was first built for.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each value is taken from the same position in the four lists and sent as a
                    // String extra under its own key.
                    Intent intent = new Intent(getApplicationContext(),ViewBrandDetail.class);
                    intent.putExtra("ActivityId",""+arrayListActivityId.get(position));
                    intent.putExtra("ActivityTitle",""+arrayListActivityTitle.get(position));
                    intent.putExtra("ActivityDetail",""+arrayListActivityDetail.get(position));
                    intent.putExtra("ActivityImage",""+arrayListActivityImage.get(position));
                    startActivity(intent);
                }
            });
            return rowView;
        }
        class CardViewHolder {
            CircularImageView imageViewBrand;
            TextView textViewTitle;
            LinearLayout linearLayout;
        }
    }

    public class GetActivityBrief extends AsyncTask<String, Void, JSONObject> {


        /**
         * Message codes compared only between this task's onPostExecute and resultHandler; what
         * matters is that the two values differ.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        /**
         * Holds the reply so resultHandler can read it after onPostExecute has returned; it is set
         * before any message is sent.
         */
        private JSONObject jobjrecived;
        private ProgressDialog pDialog;
        private JSONObject response;


        public GetActivityBrief(
        ) {

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            CustomClass.ShowProgressDialog(ActivityBriefMain.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                // The JSON object built here is serialized, URL-encoded and appended to the base
                // URL from the GetActivityBrief string resource, so the whole request travels in
                // the URL.
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e) {

                }

                String baseUrl = getResources().getString(
                        R.string.GetActivityBrief);
                String EncodeBody = URLEncoder.encode(job.toString());

                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                // Any exception while building or sending the request is only printed, which
                // leaves response null and sends onPostExecute down the failure branch.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);

            // The dialog is closed before the result is checked, so it closes whichever branch
            // follows; the FAILURE branch in the handler closes it once more.
            CustomClass.DismissProgressDialog(ActivityBriefMain.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            try {
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";
                Log.i("resultchecker", "  " + resultchecker);

                // Only the exact text failure counts as failure; any other value of the response
                // key is handled as SUCCESS.
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = FAILURE;
                    resultHandler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    // Both outcomes go through this handler; msg.what alone selects the branch.
                    resultHandler.sendMessage(msg);

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // a reply without the response key is a failure too
                resultHandler.sendEmptyMessage(FAILURE);
            }

        }

        /**
         * sendMessage only queues the message, so handleMessage runs after onPostExecute returns,
         * by which time jobjrecived holds the reply.
         */
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        // A missing activity_brief array or a missing key in any element throws,
                        // which skips setting the adapter and shows the toast. For a reply with
                        // two elements, each list gets two entries and the adapter reports two
                        // rows; an empty array gives an empty list.
                        JSONArray jsonArray = jobjrecived
                                .getJSONArray("activity_brief");
                        arrayListActivityId = new ArrayList<String>();
                        arrayListActivityTitle = new ArrayList<String>();
                        arrayListActivityDetail = new ArrayList<String>();
                        arrayListActivityImage = new ArrayList<String>();


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);

                            arrayListActivityId.add(singleobject.getString("activity_brief_id"));
                            arrayListActivityTitle.add(singleobject.getString("activity_brief_title"));
                            arrayListActivityDetail.add(singleobject.getString("activity_brief_detail"));
                            arrayListActivityImage.add(singleobject.getString("activity_brief_image"));
                        }



                        // The id list only fixes the row count here; titles and images for each
                        // row are read from the outer lists.
                        ActivityBriefMain.StableArrayAdapter adapter = new ActivityBriefMain.StableArrayAdapter(ActivityBriefMain.this, arrayListActivityId);
                        listView.setAdapter(adapter);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Some problem to get activity detail", Toast.LENGTH_SHORT).show();
                    }
                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(ActivityBriefMain.this);
                    Toast.makeText(getApplicationContext(),"Some problem to get activity detail", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
