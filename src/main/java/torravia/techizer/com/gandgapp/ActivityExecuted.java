/*
 * Lists the employee's executed plans, each showing its activity name, date, doctor name and
 * status. The adapter finds activity names by searching the catalogue lists filled from the first
 * reply. GetAllPlans is started only from GetAllActivity's success branch, so the catalogue is
 * complete before any row is drawn. Each task shows the shared progress dialog in onPreExecute and
 * closes it in onPostExecute. Replies are handled on the main thread through each task's
 * resultHandler.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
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

/**
 * Two requests run in sequence. GetAllActivity first loads the list of activity ids and names,
 * and its success starts GetAllPlans with the stored employee code to load the plans. Only
 * plans with status "executed" are listed.
 */
public class ActivityExecuted extends AppCompatActivity {
    ListView listView ;
    ImageView imageViewBack;
    TextView textViewTitle;
    /**
     * Filled together for each executed plan, so index i in every list is the same plan.
     * arrayListActivityId holds each plan's activity id, which is resolved through
     * arrayListCatalogueId.
     */
    ArrayList<String> arrayListPlanId,arrayListActivityId,arrayListDate,arrayListDoctorName,arrayListStatus;
    /**
     * Catalogue filled by GetAllActivity: position j of the id list and position j of the name
     * list describe one activity, since both are appended in the same loop pass.
     */
    ArrayList<String> arrayListCatalogueId,arrayListCatalogueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_executed);

        // intialize assigns imageViewBack and the list view, so it must run before the listener
        // below is set and before either task can touch the list.
        intialize();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The transition is applied right after finish so the closing screen uses the
                // right_in and left_out animations; onBackPressed does the same, so both ways out
                // look alike.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // Only the catalogue request starts here; the plan request is chained from its success
        // branch.
        new GetAllActivity().execute();
    }

    public void intialize(){
        textViewTitle =findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Activity Execution");
        listView =findViewById(R.id.ListView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Adapter whose row count comes from the doctor name list passed in, while the other columns
     * are read from the activity's parallel lists at the same position.
     */
    private class StableArrayAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListDoctorName1;

        public StableArrayAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            arrayListDoctorName1 = arrayList;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return arrayListDoctorName1.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayListDoctorName1.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CardViewHolder viewHolder;
            View rowView = convertView;

            // Holder pattern: the row layout is inflated and its views looked up once, then kept
            // as the row's tag so a recycled row reuses them.
            if (convertView == null) {
                // get the reference of XML layout
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_show_plan, parent, false);
                viewHolder = new CardViewHolder();
                // get the views from the layout file
                viewHolder.textViewActivityName = rowView.findViewById(R.id.textViewActivityNAme);
                viewHolder.textViewActivityDate = rowView.findViewById(R.id.textViewActivityDate);
                viewHolder.textViewDoctorName = rowView.findViewById(R.id.TextViewDoctorName);
                viewHolder.textViewStatus = rowView.findViewById(R.id.textViewStatus);
                viewHolder.linearLayout =rowView.findViewById(R.id.LinearLayoutExecutionHeader);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) convertView.getTag();
            }

            // Status, date and doctor name come straight from the position; the activity name
            // needs a lookup. With catalogue ids 3 and 7 named Camp and Talk, a plan whose
            // activity id is 7 gives index 1 and shows Talk.
            String status =arrayListStatus.get(position);
            // look up the activity name by the plan's activity id
            int cataloguePosition =arrayListCatalogueId.indexOf(arrayListActivityId.get(position));
            // an activity missing from the catalogue shows no name
            String activityName = cataloguePosition >= 0 ? arrayListCatalogueName.get(cataloguePosition) : "";
            Log.i(" Position ==>",""+position);
            Log.i("ArrayListNAme1",""+activityName);
            // GetAllPlans stores only plans whose status is executed, so this branch is taken for
            // every row it supplies.
            if(status.equals("executed")){
                viewHolder.textViewActivityName.setText(""+activityName);
                viewHolder.textViewActivityDate.setText(""+arrayListDate.get(position));
                viewHolder.textViewDoctorName.setText(""+arrayListDoctorName1.get(position));
                // The status word is wrapped in a SpannableString so that one UnderlineSpan can
                // cover all of it, from index 0 to its length, before the colour parsed from the
                // hex string is applied.
                SpannableString content = new SpannableString(status);

                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                viewHolder.textViewStatus.setTextColor(Color.parseColor("#DC137D"));

                viewHolder.textViewStatus.setText(content);
            }

            Log.i("Array List Activity ",""+arrayListActivityId.get(position));

            return rowView;
        }

        class CardViewHolder {
            TextView textViewActivityName;
            TextView textViewActivityDate;
            TextView textViewDoctorName;
            TextView textViewStatus;
            LinearLayout linearLayout;

        }
    }

    public class GetAllActivity extends AsyncTask<String, Void, JSONObject> {


        /**
         * Message codes compared only inside this task; GetAllPlans declares its own copies with
         * the same values.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        /**
         * Holds the reply so the handler, which runs after onPostExecute returns, can parse the
         * catalogue from it.
         */
        private JSONObject jobjrecived;
        private ProgressDialog pDialog;
        private JSONObject response;

        public GetAllActivity(
        ) {

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            CustomClass.ShowProgressDialog(ActivityExecuted.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                // The JSON object is serialized, URL-encoded and appended to the base URL from the
                // GetAllActivity string resource, so the request travels entirely in the URL.
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e) {

                }

                String baseUrl = getResources().getString(
                        R.string.GetAllActivity);
                String EncodeBody = URLEncoder.encode(job.toString());

                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                // A thrown exception is only printed, which leaves response null and leads
                // onPostExecute to the failure branch.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);

            // Closed here before the next request opens the dialog again in its own onPreExecute.
            CustomClass.DismissProgressDialog(ActivityExecuted.this);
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
                e1.printStackTrace();

            }

        }

        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        // Both catalogue lists are rebuilt on each success, in reply order; for a
                        // repeated id, indexOf in the adapter finds the first entry.
                        JSONArray jsonArray = jobjrecived
                                .getJSONArray("activity_list");
                        arrayListCatalogueId = new ArrayList<String>();
                        arrayListCatalogueName = new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListCatalogueId.add(singleobject.getString("activity_list_id"));
                            arrayListCatalogueName.add(singleobject.getString("activity_list_name"));
                        }
                        // The employee code is read from the default preferences under
                        // CustomClass.EMPLOYEE_CODE, with an empty string as the default, and
                        // passed to execute, where doInBackground reads it as params[0].
                        SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(ActivityExecuted.this);
                        // The plan request starts only after both catalogue lists are complete,
                        // which the adapter's name lookup depends on. If parsing throws first, the
                        // toast is shown and no plans are requested.
                        new ActivityExecuted.GetAllPlans().execute(sharedPreferences.getString(CustomClass.EMPLOYEE_CODE, ""));
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get activity list", Toast.LENGTH_SHORT).show();
                    }
                }
                // On failure the dialog is closed and nothing else happens: no toast and no plan
                // request.
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(ActivityExecuted.this);
                }
            }
        };
    }

    public class GetAllPlans extends AsyncTask<String, Void, JSONObject> {


        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        /**
         * Holds the plan reply for the handler, which reads its message array after onPostExecute
         * has returned.
         */
        private JSONObject jobjrecived;
        private ProgressDialog pDialog;
        private JSONObject response;


        public GetAllPlans(
        ) {

        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            CustomClass.ShowProgressDialog(ActivityExecuted.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                JSONObject job = new JSONObject();
                try {
                    // The body carries the employee code under emp_id. For code E12 it serializes
                    // to {"emp_id":"E12"}, which URL-encodes to %7B%22emp_id%22%3A%22E12%22%7D
                    // before being appended to the GetAllAtivityMain base URL.
                    job.put("emp_id", params[0]);
                } catch (JSONException e) {

                }

                String baseUrl = getResources().getString(
                        R.string.GetAllAtivityMain);
                String EncodeBody = URLEncoder.encode(job.toString());

                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                // As in GetAllActivity, an exception here leaves response null, which
                // onPostExecute treats as failure.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            super.onPostExecute(result);

            CustomClass.DismissProgressDialog(ActivityExecuted.this);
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
                // A reply without the response key ends here with only a printed trace, so the
                // handler is not called and the list is not set.
                e1.printStackTrace();

            }

        }

        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        JSONArray jsonArray = jobjrecived
                                .getJSONArray("message");
                        // The five lists are replaced on each success, so the adapter built below
                        // never sees plans from an earlier reply.
                        arrayListPlanId = new ArrayList<String>();
                        arrayListActivityId = new ArrayList<String>();
                        arrayListDate =new ArrayList<String>();
                        arrayListDoctorName =new ArrayList<String>();
                        arrayListStatus =new ArrayList<String>();


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);

                            String planStatus=singleobject.getString("plan_status");
                            // Plans with any other status are skipped entirely, so position i in
                            // all five lists is the i-th executed plan in reply order. For a reply
                            // of four plans with two executed, each list gets two entries. A
                            // missing plan_status throws and leads to the toast.
                            if(planStatus.equals("executed")){
                                arrayListPlanId.add(singleobject.getString("plan_id"));
                                arrayListActivityId.add(singleobject.getString("plan_activityid"));
                                arrayListDate.add(singleobject.getString("plan_date"));
                                arrayListDoctorName.add(singleobject.getString("doctor_name"));
                                arrayListStatus.add(singleobject.getString("plan_status"));
                            }

                        }
                        // Row fade-in: each child goes from transparent to opaque over 300 ms. The
                        // 0.5 delay is a fraction of that duration, so each child starts 150 ms
                        // after the one before.
                        AnimationSet set = new AnimationSet(true);

                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(300);
                        set.addAnimation(animation);

                        LayoutAnimationController controller =
                                new LayoutAnimationController(set, 0.5f);
                        listView.setLayoutAnimation(controller);



                        // The doctor name list only fixes the row count; all five lists have the
                        // same length because they grow together in the loop above.
                        ActivityExecuted.StableArrayAdapter adapter = new ActivityExecuted.StableArrayAdapter(getApplicationContext(), arrayListDoctorName);
                        listView.setAdapter(adapter);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get executed activities", Toast.LENGTH_SHORT).show();
                    }
                }
                // On failure the dialog is closed again and no list is set, so the screen stays
                // empty without a message.
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(ActivityExecuted.this);
                }
            }
        };
    }
}
