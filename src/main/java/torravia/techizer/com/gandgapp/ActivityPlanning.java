/*
 * Screen for planning a field activity: the user picks an activity type and a doctor from two
 * spinners, chooses a date, and submits the plan to a server. onCreate starts two AsyncTasks that
 * fetch the activity list and the doctor list for the employee code kept in default
 * SharedPreferences. Each task's handler fills parallel id and name lists and binds the names to a
 * spinner. Spinner listeners record the chosen positions, which the submit handler uses to look up
 * ids before AddActivityAsync sends activity id, employee code, date and doctor id. All three
 * tasks build a JSON object, URL-encode it onto a base URL from string resources, call
 * RestJsonClient.connect, and route a success or failure message to a main-thread Handler.
 */
package torravia.techizer.com.gandgapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlanning extends AppCompatActivity {
    TextView textViewTitle;
    ImageView imageViewBack;
    Spinner spinnerActivity;
    EditText EditTextDateOfActivity;
    Spinner spinnerDoctorName;
    Button ButtonSubmit;
    /**
     * Id passed to showDialog and matched in onCreateDialog; any other id gets no dialog.
     */
    static final int DATE_DIALOG_ID = 1;
/**
 * Set to 1 when the date dialog is built; onDateSet writes into the date field only while it is 1.
 */
int cur=0;
    /**
     * Activity ids, kept at the same indexes as arrayListActivityName so a spinner position maps
     * straight to the id sent on submit.
     */
    ArrayList<String> arrayListActivityId;
    ArrayList<String> arrayListActivityName;
    ArrayList<String> arrayListDoctorName;

    // -1 until a loaded list selects an entry
    int spinnerActivityPosition = -1, spinnerDoctorPosition = -1;

    /**
     * Filled from each doctor entry's doctor_empid, alongside the doctor ids and names.
     */
    ArrayList<String> arrayListDoctorEmployeID;

    /**
     * Doctor ids, index-aligned with arrayListDoctorName; the submit handler reads the id at
     * spinnerDoctorPosition.
     */
    ArrayList<String> arrayListDoctorID;
    /**
     * Date the picker opens on; seeded with today and overwritten by each pick. month is
     * zero-based as in Calendar.
     */
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_planning);
        intialize();
        setCurrentDateOnView();
        // The two fetches are started one after the other; GetAllActivity shows the progress
        // dialog before its request.
        new GetAllActivity().execute();
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        // The employee code falls back to an empty string when none is stored; it is sent as
        // emp_id to select the doctor list.
        new GetAllDoctorData().execute(SP.getString(CustomClass.EMPLOYEE_CODE, ""));
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditTextDateOfActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is the managed-dialog API: onCreateDialog builds the picker on first
                // use and the same dialog is reused afterwards.
                showDialog(DATE_DIALOG_ID);
            }
        });
        ButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so only the first missing input is reported: empty date,
                // then no activity selected, then no doctor selected.
                if (EditTextDateOfActivity.getText().toString().isEmpty()) {
                    EditTextDateOfActivity.setError("Date of activity should not blank");
                } else if (spinnerActivityPosition <= -1) {
                    Toast.makeText(getApplicationContext(), "Please select activity", Toast.LENGTH_SHORT).show();
                } else if (spinnerDoctorPosition <= -1) {
                    Toast.makeText(getApplicationContext(), "Please select doctor", Toast.LENGTH_SHORT).show();
                } else {
                    String date = EditTextDateOfActivity.getText().toString();
                    // Arguments are positional and must match AddActivityAsync.doInBackground:
                    // activity id, employee code, date text, doctor id. The positions index the id
                    // lists because those lists are built in the same order as the names bound to
                    // the spinners.
                    new AddActivityAsync().execute(arrayListActivityId.get(spinnerActivityPosition), SP.getString(CustomClass.EMPLOYEE_CODE, ""), date, arrayListDoctorID.get(spinnerDoctorPosition));

                }
            }
        });
        spinnerActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position, not the id; the id is looked up at submit time from the
                // currently loaded list.
                spinnerActivityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerDoctorName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerDoctorPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds the views and sets the title bar text; onCreate calls it before attaching listeners
     * because the fields are null until then.
     */
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Activity Planning");
        spinnerActivity = findViewById(R.id.spinnerActivity);
        EditTextDateOfActivity = findViewById(R.id.EditTextDateOfActivity);
        spinnerDoctorName = findViewById(R.id.spinnerDoctor);
        ButtonSubmit = findViewById(R.id.ButtonSubmit);


    }

    /**
     * Seeds year, month and day with today so the date picker first opens on the current date.
     */
    public void setCurrentDateOnView() {

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {



            // Opens on the stored year, month and day, which are today's unless onDateSet has
            // already run.
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " + id);
                cur=1;
                return new DatePickerDialog(this, datePickerListener,
                        year, month, day);




        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // called when a date is picked; writes it into the date of activity field
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Stored back into the fields so they hold the last pick.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            if (cur==1)
            {
                // Calendar months are zero-based, hence month + 1; parts are not zero-padded, so
                // month index 2 and day 7 give the text year-3-7.
                EditTextDateOfActivity.setText(new StringBuilder()
                        .append(year).append("-").append(month + 1)
                        .append("-").append(day));
            }

        }
    };


    /**
     * Called only from GetAllActivity's handler after both activity lists are rebuilt, so spinner
     * positions line up with arrayListActivityId.
     */
    public void setAdapter() {

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, arrayListActivityName);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerActivity.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Called only from GetAllDoctorData's handler after the doctor lists are rebuilt, so spinner
     * positions line up with arrayListDoctorID.
     */
    public void setAdapterDoctor() {

        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, arrayListDoctorName);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDoctorName.setAdapter(spinnerArrayAdapter1);
    }
    /**
     * Posts a new activity plan; executed with activity id, employee code, date and doctor id in
     * that order.
     */
    public class AddActivityAsync extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response, jobjrecived;
        /**
         * Codes carried in Message.what to tell resultHandler which branch to run; the three tasks
         * use the same values but each has its own handler.
         */
        private

        final int SUCCESS = 50001, FAILURE = 60001;
        /**
         * Created when the task is constructed in the UI code, so its messages are handled on the
         * main thread; on success the screen closes after the toast.
         */
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    Toast.makeText(getApplicationContext(), "Activity Added Successfully.", Toast.LENGTH_SHORT).show();
                    finish();

                }

                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(ActivityPlanning.this);
                    Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Shows the shared progress dialog before the request starts; onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(ActivityPlanning.this);
        }


        @Override
        protected JSONObject doInBackground(String... strings) {

            try {
                // Keys are the field names sent to the AddActivity endpoint; a failed put is
                // swallowed and that key is left out.
                JSONObject job = new JSONObject();
                try {

                    job.put("activity_id", strings[0]);
                    job.put("emp_id", strings[1]);
                    job.put("plan_date", strings[2]);

                    job.put("doctor_id", strings[3]);


                } catch (JSONException e) {
                }
                String baseUrl = getResources().getString(R.string.AddActivity);
                // The single-argument URLEncoder.encode uses the platform default charset; the
                // encoded JSON text is appended as-is to the base URL.
                String EncodeBody = URLEncoder.encode(job.toString());
                String url = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url);
                response = RestJsonClient.connect(url);

            } catch (Exception ex) {
                // Any exception leaves response as it was, null if never set, so onPostExecute
                // sees null and takes the failure branch.
                ex.printStackTrace();
            }
            return response;
        }


        /**
         * Runs on the main thread: dismisses the dialog, then turns the server's response field
         * into a message for resultHandler.
         */
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityPlanning.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            try {
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";

                Log.i("resultchecker", "  " + resultchecker);


                // Only the exact text failure counts as failure; any other value of response is
                // handled as success.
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

                // Reached when a non-null result has no response string; no message is sent, so
                // the user sees no toast.
                e.printStackTrace();
            }
        }

    }
    /**
     * Loads the doctors for one employee; executed with the employee code as its single argument.
     */
    public class GetAllDoctorData extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response, jobjrecived;
        private

        final int SUCCESS = 50001, FAILURE = 60001;
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message array holds one object per doctor with doctor_id, doctor_empid and
                // doctor_name.
                if (msg.what == SUCCESS) {

                    try {
                        JSONArray jsonArray = jobjrecived.getJSONArray("message");
                        // The lists are replaced, not appended to, so a repeated load does not
                        // duplicate entries; the adapter is bound only after every entry parsed,
                        // and a missing key drops to the toast without rebinding.
                        arrayListDoctorID = new ArrayList<String>();
                        arrayListDoctorEmployeID = new ArrayList<String>();
                        arrayListDoctorName = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListDoctorID.add(singleobject.getString("doctor_id"));
                            arrayListDoctorEmployeID.add(singleobject.getString("doctor_empid"));
                            arrayListDoctorName.add(singleobject.getString("doctor_name"));
                        }
                        setAdapterDoctor();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get doctor list", Toast.LENGTH_SHORT).show();
                    }


                }

                if (msg.what == FAILURE) {
                    Toast.makeText(getApplicationContext(), "Some problem to add activity", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * Shows no progress dialog of its own, unlike the other two tasks.
         */
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected JSONObject doInBackground(String... strings) {

            try {
                JSONObject job = new JSONObject();
                try {

                    // The stored employee code, possibly empty, selects which doctors are
                    // returned.
                    job.put("emp_id", strings[0]);

                } catch (JSONException e) {
                }
                String baseUrl = getResources().getString(R.string.GetAllDoctor);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url);
                response = RestJsonClient.connect(url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }


        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityPlanning.this);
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

    }
    /**
     * Loads the activity list; it is executed with no arguments and sends no employee code.
     */
    public class GetAllActivity extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response, jobjrecived;
        private

        final int SUCCESS = 50001, FAILURE = 60001;
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {

                    try {
                        // Expects an activity_list array whose entries carry activity_list_id and
                        // activity_list_name; each id and name are added at the same index.
                        JSONArray jsonArray = jobjrecived.getJSONArray("activity_list");
                        arrayListActivityId = new ArrayList<String>();
                        arrayListActivityName = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListActivityId.add(singleobject.getString("activity_list_id"));
                            arrayListActivityName.add(singleobject.getString("activity_list_name"));
                        }
                        // Binding a non-empty list lets the spinner select its first entry, which
                        // sets spinnerActivityPosition to 0 through the listener; an empty list
                        // leaves it at -1 and submit keeps asking for an activity.
                        setAdapter();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get activity list", Toast.LENGTH_SHORT).show();
                    }
                }

                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(ActivityPlanning.this);
                    Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                }
            }
        };

        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(ActivityPlanning.this);
        }


        @Override
        protected JSONObject doInBackground(String... strings) {

            try {
                JSONObject job = new JSONObject();
                try {

                    job.put("", "");

                } catch (JSONException e) {
                }
                String baseUrl = getResources().getString(R.string.GetAllActivity);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url);
                response = RestJsonClient.connect(url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }


        /**
         * Dismisses the progress dialog shown in onPreExecute before routing the result the same
         * way as AddActivityAsync.
         */
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityPlanning.this);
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

    }
}
