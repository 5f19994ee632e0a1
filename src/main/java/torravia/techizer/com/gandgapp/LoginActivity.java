/*
 * Signs a user in by sending the employee id and password to a login endpoint. On success it saves
 * the returned user details to default shared preferences and opens MainActivity. The login button
 * checks both fields, writes a first set of preference entries and starts SendDataToServer. That
 * task shows a progress dialog, sends the URL-encoded JSON body off the UI thread and maps the
 * reply's "response" value to a success or failure message for its Handler. The activity also
 * swaps the input fields' backgrounds on focus changes and holds a RegisterBackground task for
 * Google Cloud Messaging registration.
 */
package torravia.techizer.com.gandgapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnFocusChangeListener {
    EditText editTextUserName, editTextPassword;
    Button btnLogin;
    String userName, password;

    public static final String PROPERTY_REG_ID = "registration_id";
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String gcmId;
    static final String TAG = "GCMDemo";
    Context context;
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try{
        intialize();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These locals shadow the userName and password fields, which this listener leaves
                // unset.
                String userName = editTextUserName.getText().toString();
                String password = editTextPassword.getText().toString();
                // The checks run in order, so only the first empty field gets an error; non-empty
                // whitespace passes.
                if (userName.isEmpty()) {
                    editTextUserName.setError("Enter user name");
                } else if (password.isEmpty()) {
                    editTextPassword.setError("Enter password");
                } else {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // These entries are written before the server answers, so they remain even
                    // when the login fails. The success handler writes them again together with
                    // the server's data.
                    editor.putString(CustomClass.IS_DONE, "done");
                    editor.putString(CustomClass.EMPLOYEE_CODE, userName);
                    editor.commit();
                    // The password goes only to the task; it is not written to preferences.
                    new SendDataToServer().execute(userName, password);
                }

            }
        });
        }catch(Exception ex){}

    }

    public void intialize() {
        editTextUserName = findViewById(R.id.EditTextUserName);
        editTextPassword = findViewById(R.id.EditTextPassword);
        btnLogin = findViewById(R.id.ButtonLogin);

        editTextUserName.setOnFocusChangeListener(this);
        editTextPassword.setOnFocusChangeListener(this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields use the same pair of drawables: the focused one while the field has focus,
        // and the plain rounded border otherwise. Any other view falls through the switch
        // unchanged.
        switch (v.getId()) {
            case R.id.EditTextUserName:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;
            case R.id.EditTextPassword:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
                } else {
                    v.setBackgroundResource(R.drawable.edit_text_rounded_border);
                }
                break;
        }
    }


    /**
     * Registers the device with Google Cloud Messaging on a worker thread and stores the returned
     * id in gcmId.
     */
    class RegisterBackground extends
            AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            try {
                // The instance is created lazily and kept in the activity field, so later runs
                // reuse it.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging
                            .getInstance(getApplicationContext());
                }

                gcmId = gcm.register(SENDER_ID);
                msg = "Dvice registered, registration ID=" + gcmId;
                Log.d("111", msg);
                sendRegistrationIdToBackend(gcmId);

            } catch (IOException ex) {
                // A failed registration is reported only through the returned string; gcmId keeps
                // whatever value it had before.
                msg = "Error :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

        }

        private void sendRegistrationIdToBackend(String regid) {
        }
    }

    public class SendDataToServer extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        JSONObject response;
        private JSONObject jobjrecived;
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            CustomClass.ShowProgressDialog(LoginActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                JSONObject job = new JSONObject();


                try {
                    // doInBackground expects the user name first and the password second, under
                    // the keys empid and pwd.
                    job.put("empid", params[0]);
                    job.put("pwd", params[1]);


                } catch (JSONException e1) {
                }

                String baseUrl = getResources().getString(R.string.LoginApi);
                // --------------------------Encoding-------------------------
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                // The request body carries the password, so only the base URL is logged
                Log.i("URL_IS", "============== " + baseUrl);

                // Any exception while building or sending leaves response null, which
                // onPostExecute treats as a failed login.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(LoginActivity.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);

            try {
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";
                Log.i("resultchecker", "  " + resultchecker);
                // Any value other than "failure" counts as success. A reply with no "response" key
                // throws, is only logged and sends no message, so no dialog or screen change
                // follows.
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


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    String mr_id=null,type=null,employeeName=null;
                    try {
                    // Each array element overwrites type and employeeName, so the last element
                    // wins; with an empty array both stay null and are stored as null. For
                    // example, elements with $type "A" then "B" store "B".
                    JSONArray jsonArray=jobjrecived.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            type=singleobject.getString("$type");
                            // The saved id is the trimmed text of the user-name field, not a
                            // server value. For example, " E1 " is stored as "E1", whereas the
                            // click listener earlier stored it untrimmed.
                            mr_id=editTextUserName.getText().toString().trim();
                            employeeName=singleobject.getString("$user_name");
                            Log.i("type "," "+type);
                            Log.i("mr_id "," "+mr_id);
                        }
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(CustomClass.IS_DONE, "done");
                        editor.putString(CustomClass.TYPE, type);
                        editor.putString(CustomClass.MR_ID, mr_id);
                        editor.putString(CustomClass.EMPLOYEE_CODE, mr_id);
                        editor.putString(CustomClass.EMPLOYEE_NAME, employeeName);
                        // commit writes synchronously, so these entries are persisted before
                        // MainActivity is started.
                        editor.commit();
                        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing "message", "$type" or "$user_name" key ends here with a toast.
                        // The entries written by the click listener are left as they were.
                        Toast.makeText(getApplicationContext(), "Problem to login. Please try again", Toast.LENGTH_SHORT).show();
                    }

                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(LoginActivity.this);

                    // This dialog is shown for every failure, including a null reply when the
                    // request could not be completed.
                    new AlertDialog.Builder(LoginActivity.this).setMessage("User name and password not match. Please try again")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();


                }

            }

        };

    }
}
