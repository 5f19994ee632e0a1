/*
 * Fetches a list of HO news items from a server, shows each item's date and title in a list, and
 * opens a detail screen when a row is tapped. onCreate starts a GetHONews task immediately. The
 * task shows a progress dialog, requests a URL built from a resource string plus an encoded JSON
 * body, and turns the reply's "response" value into a success or failure message for its Handler.
 * On success the Handler fills four parallel lists from the "news" array and installs a
 * StableArrayAdapter. Each row of that adapter reads the lists by position and passes all four
 * values to ViewHONews.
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

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HONewsMain extends AppCompatActivity {
    ImageView imageViewBack;
    ListView listView;
    TextView textViewTitle;
    /**
     * The four lists are parallel: index i in each holds one field of the same news item. They
     * must be filled together and kept at equal length, because rows read all four at the same
     * position.
     */
    ArrayList<String> arrayListHoNewsId, arrayListHoNewsDate, arrayListHoNewsTitle, arrayListHoNewsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honews_main);
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The task is constructed here on the UI thread, which binds its Handler to the main
        // looper.
        new GetHONews().execute();
    }

    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("HO News");

        listView = findViewById(R.id.ListView);

    }

    public class GetHONews extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        JSONObject response;
        private JSONObject jobjrecived;
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(HONewsMain.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                JSONObject job = new JSONObject();


                try {
                    job.put("", "");


                } catch (JSONException e1) {
                }

                // The encoded JSON is appended straight onto this resource string, so the string
                // must end where the query value belongs.
                String baseUrl = getResources().getString(R.string.HoNews);
                // --------------------------Encoding-------------------------
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);

                // If building the URL or the request throws, response stays null and onPostExecute
                // treats that as a failure.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(HONewsMain.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);

            try {
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";
                Log.i("resultchecker", "  " + resultchecker);
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = FAILURE;
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    resultHandler.sendMessage(msg);
                }

            } catch (JSONException e1) {
                // A reply without the "response" key ends here with no message sent. The progress
                // dialog closes, but the list stays empty and no toast appears.
                e1.printStackTrace();
            }
        }

        public Handler resultHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        // jobjrecived is non-null here because a null result maps to failure. A
                        // missing "news" array, or a missing field in any item, throws and is
                        // caught below, showing the same toast as a failed request.
                        JSONArray jsonArray = jobjrecived.getJSONArray("news");
                        // The lists are replaced rather than appended to. If parsing fails part
                        // way, they hold only the items read so far, and no adapter is set.
                        arrayListHoNewsId = new ArrayList<>();
                        arrayListHoNewsDate = new ArrayList<>();
                        arrayListHoNewsTitle = new ArrayList<>();
                        arrayListHoNewsDetail = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListHoNewsId.add(singleobject.getString("news_id"));
                            arrayListHoNewsDate.add(singleobject.getString("news_idatetime"));
                            arrayListHoNewsTitle.add(singleobject.getString("news_title"));
                            arrayListHoNewsDetail.add(singleobject.getString("news_desc"));

                        }

                        // Only the id list goes to the adapter, and it is used just for the row
                        // count; getView reads dates, titles and details from the activity's
                        // fields. For example, three news items give a count of 3 and valid
                        // positions 0 to 2 in every list.
                        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(), arrayListHoNewsId);
                        listView.setAdapter(adapter);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Problem to get HO News", Toast.LENGTH_SHORT).show();
                    }
                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(HONewsMain.this);
                    Toast.makeText(getApplicationContext(), "Problem to get HO News", Toast.LENGTH_SHORT).show();
                }

            }

        };

    }

    /**
     * Binds each position to a row showing a date and title. It keeps the passed list only for its
     * size and reads row data from HONewsMain's list fields.
     */
    private class StableArrayAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListItems;

        public StableArrayAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.arrayListItems = arrayList;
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
            View rowView = convertView;
            final CardViewHolder viewHolder;

            // A recycled row already carries its CardViewHolder in the tag, so the findViewById
            // lookups run only when a new row is inflated.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_ho_news_list, parent, false);
                viewHolder = new CardViewHolder();
                viewHolder.textViewDate = rowView.findViewById(R.id.TextViewDate);
                viewHolder.textViewTitle = rowView.findViewById(R.id.TextViewTitle);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutHO);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) rowView.getTag();
            }
            viewHolder.textViewDate.setText("" + arrayListHoNewsDate.get(position));
            viewHolder.textViewTitle.setText("" + arrayListHoNewsTitle.get(position));
            // The listener is set on every bind, not only on inflate, so a tap on a recycled row
            // uses its current position rather than the one it was created for.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the item's id, title, description and date under
                    // these four extra keys.
                    Intent intent = new Intent(getApplicationContext(), ViewHONews.class);
                    intent.putExtra("NewsId","" + arrayListHoNewsId.get(position));
                    intent.putExtra("NewsTitle","" + arrayListHoNewsTitle.get(position));
                    intent.putExtra("NewsDesc","" + arrayListHoNewsDetail.get(position));
                    intent.putExtra("NewsDate","" + arrayListHoNewsDate.get(position));
                    startActivity(intent);
                }
            });
            return rowView;
        }

        class CardViewHolder {
            TextView textViewTitle, textViewDate;
            LinearLayout linearLayout;
        }
    }
}
