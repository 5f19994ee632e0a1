/*
 * Shows a list of team birthdays fetched from a server and lets the user send each person a
 * greeting by SMS through a second server call. onCreate wires the views and starts
 * GetTeamBirthday, whose handler fills three parallel lists (names, dates, mobiles) held on the
 * activity and sets StableArrayAdapter over them. Each row's Send button combines the typed
 * greeting with the employee code, type and name from default shared preferences, then starts
 * SendSMS with the mobile at the same index. Both tasks show a progress dialog before the request,
 * dismiss it on completion, and report the outcome to a Handler as SUCCESS or FAILURE.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class TeamBirthdayModule extends AppCompatActivity {

    TextView textViewTitle;

    ImageView imageViewBack;

    /**
     * The lists are parallel: index i of each describes the same person. They stay null until
     * GetTeamBirthday succeeds, and each success replaces all three.
     */
    ArrayList<String> arrayListName, arrayListDate, arrayListMobile;

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_birthday_module2);
        intialize();

        // No parameters are passed, because doInBackground builds its own request body.
        new GetTeamBirthday().execute();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // This is applied after finish so the exit uses the same animation pair as
                // onBackPressed.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

    }

    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Team Birthday");
        listView = findViewById(R.id.ListView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Only getCount reads arrayListItems. Row text and mobiles come from the activity's
     * arrayListDate, arrayListName and arrayListMobile, so those lists must be at least as long as
     * the list passed in; the handler passes arrayListName itself, which keeps them equal.
     */
    private class StableArrayAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> arrayListItems;
        Context context;


        public StableArrayAdapter(Context context,
                                  ArrayList<String> arrayList) {
            this.context = context;
            this.arrayListItems = arrayList;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return arrayListItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return arrayListItems.size();
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            View rowView;
            final CardViewHolder holder;

            rowView = convertView;

            if (rowView == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(
                        R.layout.layout_team_birthday, parent, false);
                holder = new CardViewHolder();
                holder.textViewDate = rowView.findViewById(R.id.TextViewDate);
                holder.textViewEvent = rowView.findViewById(R.id.TextViewEvent);
                holder.editTextGreetingText = rowView.findViewById(R.id.EditTextGreetingText);
                holder.btnSend = rowView.findViewById(R.id.ButtonSend);
                holder.linearLayout = rowView.findViewById(R.id.LinearLayoutHO);


                // The holder is stored on the row so a recycled convertView reuses the child views
                // already found instead of looking them up again.
                rowView.setTag(holder);

            } else {
                holder = (CardViewHolder) rowView.getTag();
            }

            // Values are read by position from the activity's lists, so position must stay below
            // their size, which getCount guarantees for arrayListName.
            holder.textViewDate.setText(""
                    + arrayListDate.get(position));

            holder.textViewEvent.setText(""
                    + arrayListName.get(position));
            // a row recycled for another person starts with an empty greeting
            if (holder.position != position) {
                holder.editTextGreetingText.setText("");
                holder.position = position;
            }

            // A new listener is set on every bind, so a recycled row's button sends to the person
            // at the row's current position, captured through the final position parameter.
            holder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TeamBirthdayModule.this);
                    // The message is built before the empty check. For the greeting "Happy
                    // birthday" and a stored name "A" it becomes "Happy birthday", a run of
                    // spaces, then "Regards:- A". With no stored name it ends in "Regards:- ".
                    String wishText = holder.editTextGreetingText.getText().toString().trim() + "                              Regards:- " + sharedPreferences.getString(CustomClass.EMPLOYEE_NAME, "");
                    // Input of only whitespace counts as empty, so the field shows an error and
                    // nothing is sent.
                    if (holder.editTextGreetingText.getText().toString().trim().isEmpty()) {
                        holder.editTextGreetingText.setError("Please Enter  greeting text");
                    } else {

                        // The argument order matches SendSMS.doInBackground's params[0] to
                        // params[3]: employee code, type, recipient mobile, message. Missing
                        // preferences are sent as "".
                        new SendSMS().execute(sharedPreferences.getString(CustomClass.EMPLOYEE_CODE, ""),
                                sharedPreferences.getString(CustomClass.TYPE, ""),
                                arrayListMobile.get(position),
                                wishText);
                    }
                }
            });


            return rowView;
        }

        class CardViewHolder {
            TextView textViewDate,textViewEvent;
            LinearLayout linearLayout;
            EditText editTextGreetingText;
            Button btnSend;
            // the person whose greeting the field holds
            int position = -1;
        }
    }


    // class for fetching Url

    public class GetTeamBirthday extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response;
        private JSONObject jobjrecived;
        /**
         * The two codes only need to differ from each other; resultHandler's handleMessage
         * compares msg.what against them.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(TeamBirthdayModule.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e) {

                }
                String baseUrl = getResources().getString(R.string.TeamBirthday);

                // The JSON text is URL-encoded so its braces, quotes and colons survive as part of
                // the URL, and is appended directly after the TeamBirthday string resource.
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;

                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                // If building the URL or connecting throws, the exception is printed and response
                // keeps its previous value, null on a first run, so onPostExecute sees null and
                // reports failure.
                response = RestJsonClient.connect(url1);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it closes even when the JSON lacks
            // "response". The catch below then swallows the error, no message is sent, and the
            // list stays empty.
            CustomClass.DismissProgressDialog(TeamBirthdayModule.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // no response from the server is treated as a failure
            if (result == null) {
                Message msg = new Message();
                msg.what = FAILURE;
                resultHandler.sendMessage(msg);
                return;
            }
            try {
                // The result is stored so handleMessage can read the "message" array. The handler
                // runs only after this method returns, because sendMessage queues the message.
                jobjrecived = result;
                String resultchecker = result.getString("response");
                Log.i("resultchecker", "  " + resultchecker);
                // Only the exact value "failure" counts as failure; any other value of "response"
                // is treated as success.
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

        /**
         * The Handler is created when the task is constructed in onCreate, so it uses the main
         * thread's looper and handleMessage may update the ListView.
         */
        public Handler resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == SUCCESS) {

                    try {
                        // If "message" is missing or an entry lacks a key, the exception is
                        // swallowed. The lists may then be partly filled, and no new adapter is
                        // set.
                        JSONArray jsonArray = jobjrecived.getJSONArray("message");
                        arrayListName = new ArrayList<>();
                        arrayListDate = new ArrayList<>();
                        arrayListMobile = new ArrayList<>();

                        // An empty array gives three empty lists and an adapter with no rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray
                                    .getJSONObject(i);
                            arrayListName.add(singleobject.getString("users_name"));
                            arrayListDate.add(singleobject.getString("users_dob"));
                            arrayListMobile.add(singleobject.getString("users_mobile"));

                        }

                        // The adapter receives the application context, which it uses to inflate
                        // rows.
                        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(), arrayListName);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {

                    }
                }

                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(TeamBirthdayModule.this);
                    Toast.makeText(getApplicationContext(),
                            "Problem to get HO News", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
    }

    /**
     * params must hold four strings in the order given at the call site. With fewer, params[i]
     * throws, the outer catch handles it, and a null result leads to the failure toast.
     */
    public class SendSMS extends AsyncTask<String, Void, JSONObject> {
        private ProgressDialog pDialog;
        private JSONObject response;
        private JSONObject jobjrecived;
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(TeamBirthdayModule.this);

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    job.put("emp_id",params[0]);
                    job.put("type", params[1]);
                    job.put("birth_mobile", params[2]);
                    job.put("message", params[3]);
                } catch (JSONException e) {

                }

                // The request uses the same encoding as GetTeamBirthday, with the base URL taken
                // from SendGreetingSMS. The greeting, including its spaces and regards line,
                // travels URL-encoded inside the JSON.
                String baseUrl = getResources().getString(R.string.SendGreetingSMS);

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
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(TeamBirthdayModule.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // no response from the server is treated as a failure
            if (result == null) {
                Message msg = new Message();
                msg.what = FAILURE;
                resultHandler.sendMessage(msg);
                return;
            }
            try {
                // The result is stored, but handleMessage here only checks msg.what, so nothing in
                // the body beyond "response" is read.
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

        /**
         * As in GetTeamBirthday, this is bound to the constructing thread. SendSMS is started from
         * a click listener, which runs on the main thread.
         */
        public Handler resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                // A successful send only shows a toast; the typed greeting stays in the field
                // until the row is bound to a different position.
                if (msg.what == SUCCESS) {

                    Toast.makeText(getApplicationContext(), "SMS Send successfully",
                            Toast.LENGTH_SHORT).show();
                }

                if (msg.what == FAILURE) {

                    Toast.makeText(getApplicationContext(),
                            "Problem to get HO News", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
    }

}
