/*
 * Shows the current employee's planned activities in a list and lets the user open one for
 * execution or start a new plan. onCreate wires the back and add buttons and starts
 * GetAllActivity. Its handler fills the catalogue lists and then starts GetAllPlans with the
 * stored employee code; that handler fills the plan lists and installs a StableArrayAdapter. Each
 * task builds its URL from a string resource plus URL-encoded JSON, and onPostExecute passes the
 * outcome to the task's own Handler as a SUCCESS or FAILURE message. The list fields on the
 * activity are shared by both handlers and the adapter, and onRestart reruns the whole chain.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
 * Plan rows come from six parallel lists filled by two chained tasks. GetAllActivity loads the
 * activity catalogue (ids and names), and only after that succeeds does GetAllPlans load the
 * plans. getView looks plan activity ids up in the catalogue, so this order must hold.
 */
public class ActivityMain extends AppCompatActivity {
    TextView textViewTitle;
    ImageView imageViewBack;
    /**
     * The five plan lists (dates, plan ids, activity ids, doctor names, statuses) are filled in
     * one loop, so index i in each describes the same plan.
     */
    ArrayList<String> arrayListDate;

    ArrayList<String> arrayListPlanId;
    ArrayList<String> arrayListActivityId;
    ArrayList<String> arrayListDoctorName;
    ArrayList<String> arrayListStatus;
    /**
     * Catalogue ids and names are parallel: the name at index i belongs to the id at index i.
     */
    ArrayList<String> arrayListCatalogueId;
    ArrayList<String> arrayListCatalogueName;
    ListView listView;
    ImageView ImageViewAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_main);
        // Must run before the listeners below, since it is what assigns the view fields they are
        // set on.
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.this.finish();
                ActivityMain.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // Loading starts with the catalogue; the plans are requested only from that task's success
        // handler.
        new GetAllActivity().execute();
        // Returning from the planning screen triggers onRestart, which reloads the list so a newly
        // added plan shows up.
        ImageViewAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityPlanning.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);


            }
        });
    }

    /**
     * Looks up the header and list views from the layout set in onCreate and sets the header
     * title.
     */
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        ImageViewAdd = findViewById(R.id.ImageViewAdd);
        textViewTitle.setText("INDEX");
        listView = findViewById(R.id.ListView);
    }

    /**
     * Uses the same transition as the back image so both ways of leaving look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * The row count comes from the doctor-name list passed in, but getView reads the other plan
     * lists from the activity's fields by the same position; this works because all of them are
     * filled together in GetAllPlans.
     */
    private class StableArrayAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListDoctorName1;

        public StableArrayAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.arrayListDoctorName1 = arrayList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * An empty doctor-name list gives zero rows, so getView is never called.
         */
        public int getCount() {
            return arrayListDoctorName1.size();

        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return arrayListDoctorName1.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View rowView = view;
            final CardViewHolder viewHolder;
            // Only a fresh row is inflated and has its child views looked up; a recycled row
            // reuses the holder stored in its tag.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_show_plan, viewGroup, false);
                // configure view holder
                viewHolder = new CardViewHolder();
                viewHolder.textViewActivityName = rowView.findViewById(R.id.textViewActivityNAme);
                viewHolder.textViewActivityDate = rowView.findViewById(R.id.textViewActivityDate);
                viewHolder.textViewDoctorName = rowView.findViewById(R.id.TextViewDoctorName);
                viewHolder.textViewStatus = rowView.findViewById(R.id.textViewStatus);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutExecutionHeader);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = (CardViewHolder) rowView.getTag();
            }

            // Example for the lookup below: catalogue ids ["3","7","9"] and a plan activity id "7"
            // give position 1, so the name is the one at index 1. An id not in the catalogue gives
            // -1 and an empty name.
            String status = arrayListStatus.get(position);
            // index of this plan's activity in the full activity list
            final int cataloguePosition = arrayListCatalogueId.indexOf(arrayListActivityId.get(position));
            // an activity missing from the catalogue shows no name
            final String activityName = cataloguePosition >= 0 ? arrayListCatalogueName.get(cataloguePosition) : "";
            Log.i(" Position ==>", "" + position);
            Log.i("ArrayListNAme1", "" + activityName);

            // GetAllPlans keeps only entries whose status is "plan", so with the shown code every
            // row passes this check.
            if (status.equals("plan")) {
                viewHolder.textViewActivityName.setText("" + activityName);
                viewHolder.textViewActivityDate.setText("" + arrayListDate.get(position));
                viewHolder.textViewDoctorName.setText("" + arrayListDoctorName1.get(position));

                // The status text is underlined and coloured green to mark it as the clickable
                // part of the row.
                SpannableString content = new SpannableString(status);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                viewHolder.textViewStatus.setTextColor(Color.parseColor("#106118"));
                viewHolder.textViewStatus.setText(content);


            }

            Log.i("Array List Activity ", "" + arrayListActivityId.get(position));

            // The listener is set again on every call, so a recycled row captures the current
            // position and activity name rather than those of the row it was first inflated for.
            viewHolder.textViewStatus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ActivityExecution.class);
                    // ActivityExecution receives the plan id, activity name, doctor name and
                    // activity id through these extras.
                    intent.putExtra("PlanId", arrayListPlanId.get(position));
                    intent.putExtra("ActivityName", activityName);
                    intent.putExtra("DoctorName", arrayListDoctorName1.get(position));
                    intent.putExtra("ActivityId", arrayListActivityId.get(position));
                    startActivity(intent);

                }
            });

            return rowView;
        }


        /**
         * Caches the row's child views so recycled rows skip the findViewById calls.
         */
        class CardViewHolder {

            LinearLayout linearLayout;
            TextView textViewActivityName, textViewActivityDate, textViewDoctorName, textViewStatus;

        }


    }

    /**
     * Runs the second request in the chain and fills the plan lists. It is started with the
     * employee code as params[0].
     */
    public class GetAllPlans extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response;
        private JSONObject jobjrecived;
        /**
         * These codes are only compared with each other inside this task's handler.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Any exception is caught and printed, which leaves response null; onPostExecute then
         * takes the failure path.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    // Example: an employee code E1 gives the body {"emp_id":"E1"}, which
                    // URLEncoder turns into %7B%22emp_id%22%3A%22E1%22%7D before it is appended to
                    // the base URL.
                    job.put("emp_id", params[0]);
                } catch (JSONException e) {
                }
                String baseUrl = getResources().getString(R.string.GetAllAtivityMain);

                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                response = RestJsonClient.connect(url1);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }


        /**
         * Runs on the UI thread and sends the outcome on to resultHandler rather than parsing the
         * lists here.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityMain.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);


            try {
                // Kept in a field because the handler reads the payload later, when the message is
                // processed.
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";
                Log.i("resultchecker", "  " + resultchecker);
                // Any response value other than "failure" counts as success. If the "response" key
                // is missing, getString throws; the exception is only printed and no message is
                // sent, so the list stays as it was.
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


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The Handler is created when the task is constructed, on the thread that creates it, so
         * list and adapter updates run there.
         */
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == SUCCESS) {
                    try {

                        // A missing "message" array or a missing field in any entry throws; the
                        // catch below then shows a toast and leaves the previous adapter in place.
                        JSONArray jsonArray = jobjrecived.getJSONArray("message");
                        // New list objects are assigned instead of clearing the old ones, so an
                        // adapter still attached keeps reading the previous data until it is
                        // replaced below.
                        arrayListPlanId = new ArrayList<String>();
                        arrayListActivityId = new ArrayList<String>();
                        arrayListDate = new ArrayList<String>();
                        arrayListDoctorName = new ArrayList<String>();
                        arrayListStatus = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            // Entries with any other status are skipped, so list positions need
                            // not match JSON array indexes.
                            if (singleobject.getString("plan_status").equals("plan")) {
                                arrayListPlanId.add(singleobject.getString("plan_id"));
                                arrayListActivityId.add(singleobject.getString("plan_activityid"));
                                arrayListDate.add(singleobject.getString("plan_date"));
                                arrayListDoctorName.add(singleobject.getString("doctor_name"));
                                arrayListStatus.add(singleobject.getString("plan_status"));

                            }
                        }

                        // Each row fades in from fully transparent to fully opaque over 300 ms.
                        AnimationSet set = new AnimationSet(true);

                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(300);
                        set.addAnimation(animation);

                        // The 0.5 delay is a fraction of the animation duration, so each row
                        // starts 150 ms after the one before it.
                        LayoutAnimationController controller =
                                new LayoutAnimationController(set, 0.5f);

                        listView.setLayoutAnimation(controller);
                        // A new adapter is built on every load, which also reruns the layout
                        // animation.
                        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(), arrayListDoctorName);

                        listView.setAdapter(adapter);



                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get planned activities", Toast.LENGTH_SHORT).show();
                    }
                }
                // The progress dialog shown by GetAllActivity is dismissed again on this path as
                // well.
                if (msg.what == FAILURE) {


                    CustomClass.DismissProgressDialog(ActivityMain.this);
                }

            }
        };
    }


    /**
     * Coming back to this screen reloads both the catalogue and the plans, starting with the
     * catalogue.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        new GetAllActivity().execute();
    }

    /**
     * Runs first in the chain and fills the catalogue lists that getView uses to turn plan
     * activity ids into names.
     */
    public class GetAllActivity extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response;
        private JSONObject jobjrecived;
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until this task's onPostExecute dismisses it.
            CustomClass.ShowProgressDialog(ActivityMain.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e) {
                }
                // The request body is built the same way as in GetAllPlans, but it carries no
                // employee code.
                String baseUrl = getResources().getString(R.string.GetAllActivity);

                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                response = RestJsonClient.connect(url1);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so a failed or unparsable response does not
            // leave the dialog showing.
            CustomClass.DismissProgressDialog(ActivityMain.this);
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


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        /**
         * Runs its messages on the thread that constructed the task. On success it also starts
         * GetAllPlans, which keeps the catalogue ready before any plan row is drawn.
         */
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == SUCCESS) {
                    try {

                        // If the array or any field is missing, this throws. The catch shows a
                        // toast and GetAllPlans is not started.
                        JSONArray jsonArray = jobjrecived.getJSONArray("activity_list");
                        arrayListCatalogueId = new ArrayList<String>();
                        arrayListCatalogueName = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListCatalogueId.add(singleobject.getString("activity_list_id"));
                            arrayListCatalogueName.add(singleobject.getString("activity_list_name"));

                        }

                        // The employee code is read from the default shared preferences. If none
                        // is stored, the default given here is sent as the code.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityMain.this);

                        String employeeCode = preferences.getString(CustomClass.EMPLOYEE_CODE, "");
                        GetAllPlans getAllPlans = new GetAllPlans();
                        getAllPlans.execute(employeeCode);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get activity list", Toast.LENGTH_SHORT).show();
                    }


                }

                // On failure only a toast is shown; the plans are not requested and the list is
                // left unchanged.
                if (msg.what == FAILURE) {
                    Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                }
            }
        };


    }


}
