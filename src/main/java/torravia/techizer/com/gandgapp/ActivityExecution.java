/*
 * Records the execution of a planned activity for a doctor. The screen reads the plan, activity
 * and doctor from the launching intent, loads the activity and brand lists from the server into
 * two spinners, and submits the form as URL-encoded JSON. Selection and radio listeners store
 * positions in fields, and the Submit click reads those fields. All three AsyncTask inner classes
 * work the same way: the background step builds JSON and calls RestJsonClient.connect, then
 * onPostExecute checks the reply's "response" value and posts a message to a Handler that updates
 * the UI. Submit needs the brand list loaded, while the activity id falls back to the intent's
 * value.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
 * Implementing the focus listener lets one onFocusChange serve all five text fields that intialize
 * registers.
 */
public class ActivityExecution extends AppCompatActivity implements View.OnFocusChangeListener {
    TextView textViewTitle;
    ImageView imageViewBack;
    EditText EditTextRXNCount, EditTextPatientScreened, EditTextPOB, EditTextStripsUsed, EditTextComment;
    RadioButton RadioButtonYes, RadioButtonNO;
    Button ButtonUploadImage, ButtonSubmit;
    TextView TextViewDoctorName, textViewActivityNAme;
    /**
     * Filled from the intent extras in intialize. activityId both preselects the activity spinner
     * and is sent on Submit while the activity list is still missing.
     */
    String planId, activityName, doctorName, activityId;
    /**
     * Parallel lists filled by the fetch tasks: the id at index i belongs to the name at index i,
     * which is what lets a spinner position pick an id. Each stays null until its fetch succeeds.
     */
    ArrayList<String> arrayListActivityId, arrayListActivityName, arrayListBrandId, arrayListBrandName;
    Spinner spinnerActivity, SpinnerBrand;
    /**
     * Last positions reported by the spinner listeners. Both start at 0, and Submit uses them to
     * index the id lists.
     */
    int spinnerActivityPosition, spinnerBrandPosition;
    RadioGroup radioGroup;

    /**
     * Index of the checked child in radioGroup. doInBackground sends "Yes" for 1 and "No" for any
     * other index, so starting at 1 sends "Yes" if the user never touches the group.
     */
    int checkedRadioIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_execution);
        // Must run first, because it assigns every view field that the listeners below
        // dereference.
        intialize();

        // Both fetches start here, and each fills only its own spinner when its reply arrives.
        new GetAllActivity().execute();
        new GetAllBrand().execute();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit needs a brand id from the list, so this guard stops get from running on a
                // null or empty list.
                if (arrayListBrandId == null || arrayListBrandId.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Brand list not loaded. Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The activity picked in the spinner is sent; the planned one until the list loads.
                String pickedActivityId = arrayListActivityId != null && spinnerActivityPosition < arrayListActivityId.size()
                        ? arrayListActivityId.get(spinnerActivityPosition) : activityId;
                // The argument order is the contract with doInBackground, which reads by position:
                // 0 plan, 1 activity, 2 brand, 3 to 6 the four counts as typed, 8 comment. The
                // field values go as raw text, with no numeric check.
                new ExecuteActivityAsync().execute(planId, pickedActivityId, arrayListBrandId.get(spinnerBrandPosition), EditTextRXNCount.getText().toString(),
                        EditTextPatientScreened.getText().toString(), EditTextPOB.getText().toString(), EditTextStripsUsed.getText().toString(),
                        String.valueOf(checkedRadioIndex), EditTextComment.getText().toString());
            }
        });

        spinnerActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports a selection after an adapter is set and after
                // setSelection, so this field follows the preselection in setAdapter without a
                // user tap.
                spinnerActivityPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        SpinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerBrandPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // indexOfChild counts the group's children in layout order. The stored value therefore
        // depends on where the checked button sits in the layout, not on which button it is.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedRadioIndex = radioGroup.indexOfChild(findViewById(checkedId));
            }
        });


    }

    /**
     * Reads the intent extras, binds the views, writes the header and label text, and registers
     * this activity as focus listener on the five input fields. A missing extra is null and
     * appears as "null" in the labels through string concatenation.
     */
    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Activity Execution");
        Intent intent = getIntent();
        planId = intent.getStringExtra("PlanId");
        activityName = intent.getStringExtra("ActivityName");
        doctorName = intent.getStringExtra("DoctorName");
        activityId = intent.getStringExtra("ActivityId");

        spinnerActivity = findViewById(R.id.spinnerActivity);
        SpinnerBrand = findViewById(R.id.SpinnerBrand);
        EditTextRXNCount = findViewById(R.id.EditTextRXNCount);
        EditTextPatientScreened = findViewById(R.id.EditTextPatientScreened);
        EditTextPOB = findViewById(R.id.EditTextPOB);
        EditTextStripsUsed = findViewById(R.id.EditTextStripsUsed);
        EditTextComment = findViewById(R.id.EditTextComment);
        RadioButtonYes = findViewById(R.id.RadioButtonYes);
        RadioButtonNO = findViewById(R.id.RadioButtonNO);

        radioGroup = findViewById(R.id.RadioGroup);

        ButtonUploadImage = findViewById(R.id.ButtonUploadImage);
        ButtonSubmit = findViewById(R.id.ButtonSubmit);

        TextViewDoctorName = findViewById(R.id.TextViewDoctorName);
        textViewActivityNAme = findViewById(R.id.textViewActivityNAme);

        TextViewDoctorName.setText("Doctor Name:- " + doctorName);
        textViewActivityNAme.setText("Activity Name:- " + activityName);

        EditTextRXNCount.setOnFocusChangeListener(this);
        EditTextPatientScreened.setOnFocusChangeListener(this);
        EditTextPOB.setOnFocusChangeListener(this);
        EditTextStripsUsed.setOnFocusChangeListener(this);
        EditTextComment.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Each of the five registered fields switches to the focus drawable when it gains focus
        // and back to the rounded border when it loses focus. A view id with no case is left
        // unchanged.
        switch (v.getId()) {

            case R.id.EditTextRXNCount:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;

            case R.id.EditTextPatientScreened:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;


            case R.id.EditTextPOB:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;


            case R.id.EditTextStripsUsed:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;


            case R.id.EditTextComment:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;


        }
    }

    /**
     * The spinner shows names only. Submit looks up the id by position in arrayListBrandId, so
     * this is called only after both brand lists are rebuilt in the same order.
     */
    public void setAdpterBrand() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityExecution.this,
                android.R.layout.simple_spinner_item, arrayListBrandName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerBrand.setAdapter(adapter);
    }

    public void setAdapter() {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ActivityExecution.this,
                android.R.layout.simple_spinner_item, arrayListActivityName);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerActivity.setAdapter(adapter1);
        // the spinner starts on the planned activity
        int planned = arrayListActivityId.indexOf(activityId);
        if (planned >= 0) {
            spinnerActivity.setSelection(planned);
        }
    }

    /**
     * Submits the form. doInBackground sends the JSON, onPostExecute reads the reply, and the
     * handler shows the outcome and closes the screen on success. An AsyncTask runs only once, so
     * each Submit click builds a new instance.
     */
    public class ExecuteActivityAsync extends AsyncTask<String, Void, JSONObject> {
        /**
         * Message codes that handleMessage compares with msg.what to tell the two outcomes apart.
         */
        private final int SUCCESS = 50001;
        public Handler resultHandler;
        private final int FAILURE = 60001;
        private JSONObject response;
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;

        public ExecuteActivityAsync() {
            // A Handler built without a Looper argument binds to the constructing thread. That is
            // the main thread here, because the click listener constructs the task, so
            // handleMessage may show toasts and call finish.
            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == SUCCESS) {
                        Toast.makeText(getApplicationContext(), "Activity Executed successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    if (msg.what == FAILURE) {
                        Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //Background
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // The keys are the server's field names. Errors from put are swallowed, so a
                // partly filled object would still be sent.
                JSONObject job = new JSONObject();
                try {
                    job.put("plan_id", args[0]);
                    job.put("activity_id", args[1]);
                    job.put("brand_id", args[2]);
                    job.put("rxn", args[3]);
                    job.put("screened", args[4]);
                    job.put("pob", args[5]);
                    job.put("strips", args[6]);
                    job.put("comment", args[8]);
                    // dsm is taken from the field checkedRadioIndex as it stands when this background
                    // thread runs.
                    if (checkedRadioIndex == 1) {
                        job.put("dsm", "Yes");
                    } else {
                        job.put("dsm", "No");
                    }
                } catch (JSONException e1) {
                }

                String baseUrl = getResources().getString(R.string.ExecuteActivity);
                // The whole JSON text is URL-encoded and appended to the base URL from the string
                // resources, so the form data travels inside the URL.
                String EncodeBody = URLEncoder.encode(job.toString());

                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);

                // Any exception leaves response null, and onPostExecute then tells the user.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        //After Background
        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityExecution.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // A null result (no connection or a failed request) is told, and the form stays.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Problem to execute the activity. Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            try {

                jobjrecived = result;
                // getString throws JSONException when the "response" key is absent. The catch
                // below only prints it, so no toast appears and the form stays open.
                String resultchecker = result.getString("response");
                Log.i("resultchecker", "  " + resultchecker);
                // Only the exact value "failure" counts as failure. Any other value is treated as
                // success and finishes the activity.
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

    }

    /**
     * Loads the brand list into SpinnerBrand using the same request and reply steps as the submit
     * task. On success, its handler parses "brand_list" into the two parallel brand lists.
     */
    public class GetAllBrand extends AsyncTask<String, Void, JSONObject> {
        private final int SUCCESS = 50001;
        public Handler resultHandler;
        private final int FAILURE = 60001;
        private JSONObject response;
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;

        public GetAllBrand() {

            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == SUCCESS) {
                        try {

                            // Reads jobjrecived, which onPostExecute assigns before sending the
                            // message. Delivery comes later on the same thread, so the field is
                            // already set.
                            JSONArray jsonArray = jobjrecived.getJSONArray("brand_list");
                            // Both lists are replaced, not appended to. If an element lacks
                            // brand_id or brand_name, getString throws and the catch swallows it,
                            // so setAdpterBrand is never reached and the spinner keeps its
                            // previous adapter.
                            arrayListBrandId = new ArrayList<>();
                            arrayListBrandName = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleobject = jsonArray.getJSONObject(i);
                                arrayListBrandId.add(singleobject.getString("brand_id"));
                                arrayListBrandName.add(singleobject.getString("brand_name"));
                            }

                            setAdpterBrand();

                        } catch (Exception e) {

                        }

                    }

                    if (msg.what == FAILURE) {
                        Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //Background
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                JSONObject job = new JSONObject();
                try {
                    // This request sends no form data. The object is still encoded and appended
                    // the same way as the submit payload.
                    job.put("", "");
                } catch (JSONException e1) {
                }

                String baseUrl = getResources().getString(R.string.GetAllBrand);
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

        //After Background
        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityExecution.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // A failed fetch returns silently. The brand spinner stays empty, and Submit keeps
            // showing its "Brand list not loaded" toast.
            if (result == null) {
                return;
            }
            try {

                jobjrecived = result;
                String resultchecker = result.getString("response");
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

    }

    /**
     * Loads the activity list into spinnerActivity with the same steps as GetAllBrand. It reads
     * activity_list_id and activity_list_name into the parallel activity lists.
     */
    public class GetAllActivity extends AsyncTask<String, Void, JSONObject> {
        private final int SUCCESS = 50001;
        public Handler resultHandler;
        private final int FAILURE = 60001;
        private JSONObject response;
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;

        public GetAllActivity() {

            resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == SUCCESS) {
                        try {

                            // Relies on jobjrecived, which onPostExecute set before posting
                            // SUCCESS. A missing "activity_list" throws here and is swallowed, so
                            // the lists can stay null.
                            JSONArray jsonArray = jobjrecived.getJSONArray("activity_list");
                            arrayListActivityId = new ArrayList<>();
                            arrayListActivityName = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleobject = jsonArray.getJSONObject(i);
                                arrayListActivityId.add(singleobject.getString("activity_list_id"));
                                arrayListActivityName.add(singleobject.getString("activity_list_name"));
                            }

                            // setAdapter also preselects the planned activity by searching
                            // arrayListActivityId, so it must run after both activity lists are
                            // complete.
                            setAdapter();

                        } catch (Exception e) {

                        }

                    }

                    if (msg.what == FAILURE) {
                        Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //Background
        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e1) {
                }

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

        //After Background
        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(ActivityExecution.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // A failed fetch leaves arrayListActivityId null. Submit then sends the planned
            // activityId from the intent instead of a spinner choice.
            if (result == null) {
                return;
            }
            try {

                jobjrecived = result;
                String resultchecker = result.getString("response");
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

    }


}
