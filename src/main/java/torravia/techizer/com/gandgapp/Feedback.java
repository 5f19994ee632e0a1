/*
 * Collects free-text feedback and submits it to a server endpoint, together with the employee code
 * and type stored in default shared preferences. Tapping submit with non-empty text starts a
 * SendFeedback task. That task shows a progress dialog, builds a JSON body off the UI thread,
 * URL-encodes it onto a base URL and fetches a JSON reply. The reply's "response" value becomes a
 * success or failure code posted to a Handler. The Handler shows either a thank-you dialog that
 * closes the screen or an error dialog that keeps the typed text for another try.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends AppCompatActivity {
    ImageView imageViewBack;
    TextView textViewTitle;
    EditText EditTextFeedback;
    Button ButtonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before overridePendingTransition so that the custom slide
                // animation replaces the default exit animation for this close.
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length string is rejected; text made only of spaces passes and is
                // sent.
                if (EditTextFeedback.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please type some feedback", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Missing preference entries fall back to empty strings, so the request still
                    // goes out with a blank emp_id or type. The three arguments must stay in the
                    // order doInBackground reads them: code, type, then text.
                    new SendFeedback().execute(sp.getString(CustomClass.EMPLOYEE_CODE,""), sp.getString(CustomClass.TYPE,""), EditTextFeedback.getText().toString());
                }

            }
        });
    }

    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Feedback");

        EditTextFeedback=findViewById(R.id.EditTextFeedback);
        ButtonSubmit=findViewById(R.id.ButtonSubmit);
    }

    public class SendFeedback extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        JSONObject response;
        private JSONObject jobjrecived;
        /**
         * These two codes only tell the two outcomes apart as Message.what values; nothing else in
         * this class reads their numeric values.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(Feedback.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                JSONObject job = new JSONObject();


                try {
                    job.put("emp_id", params[0]);
                    job.put("type", params[1]);
                    job.put("desc", params[2]);


                } catch (JSONException e1) {
                }

                // The encoded JSON is appended directly to this resource string, so the string
                // must end where the query value belongs. For example, {"emp_id":"E1",...} is
                // appended as %7B%22emp_id%22%3A%22E1%22... after the base URL.
                String baseUrl = getResources().getString(R.string.SendFeedback);
                // --------------------------Encoding-------------------------
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);

                // response is a field that starts as null, so any exception before or inside
                // connect leaves it null, and onPostExecute then takes the failure branch.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(Feedback.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);

            try {
                jobjrecived = result;
                // A missing response is treated as a failure
                String resultchecker = result != null ? result.getString("response") : "failure";
                Log.i("resultchecker", "  " + resultchecker);
                // Any value other than the exact string "failure" counts as success, including
                // unexpected values.
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = FAILURE;
                    // The outcome is routed through resultHandler rather than handled inline, so
                    // the dialogs appear on a later pass of the main looper, after the progress
                    // dialog is dismissed.
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    resultHandler.sendMessage(msg);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                // a reply without the response key is a failure too
                resultHandler.sendEmptyMessage(FAILURE);
            }
        }

        /**
         * The Handler is created when the task object is constructed in the submit click listener
         * on the UI thread. It is therefore bound to the main looper and may show dialogs and
         * touch views.
         */
        public Handler resultHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    new AlertDialog.Builder(Feedback.this).setMessage("Thank you for your valuable feedback.")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The screen closes only after the user acknowledges the
                                    // confirmation, using the same slide animation as the back
                                    // button.
                                    finish();
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            }).show();
                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(Feedback.this);

                    new AlertDialog.Builder(Feedback.this).setMessage("Some problme to send the feedback")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // The empty listener only dismisses the dialog, leaving the typed
                                // feedback in place so the user can submit again.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();


                }

            }

        };

    }
}
