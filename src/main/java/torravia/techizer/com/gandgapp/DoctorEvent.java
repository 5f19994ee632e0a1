/*
 * Shows today's doctor events for the employee whose code is stored in the default
 * SharedPreferences. onCreate reads that code, formats today's date and runs GetDoctorEvent with
 * the code first and today as both the from and to dates. The task's background step sends these
 * as a URL-encoded JSON body, and onPostExecute turns the reply into a SUCCESS or FAILURE message.
 * On success, resultHandler expands each doctor in the reply's "message" array into three rows
 * held in parallel lists. StableArrayAdapter then reads the date, event name and doctor name of
 * each row by position, and leaving the screen plays the right_in and left_out transition.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEvent extends AppCompatActivity {
    ImageView imageViewBack;
    TextView textViewTitle;
    ListView listView;
    /**
     * Name, mobile, event name and date are filled together, one entry per row and three rows per
     * doctor, at matching indexes.
     */
    ArrayList<String> arrayListDoctorName;
    ArrayList<String> arrayListMobile;
    ArrayList<String> arrayListDoctorAnniversary;
    ArrayList<String> arrayListDoctorChild;
    ArrayList<String> arrayListDOB;
    ArrayList<String> arrayListEventName;
    ArrayList<String> arrayListDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_event);
        intialize();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing activity uses these enter and exit
                // animations instead of the default ones.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(DoctorEvent.this);
        // Falls back to "" when no employee code is stored. The from and to dates passed are both
        // today.
        String empId=prefs.getString(CustomClass.EMPLOYEE_CODE,"");
        // Locale.US keeps the digits ASCII whatever the device language. The pattern gives a
        // four-digit year and a two-digit month and day.
        String today=new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The order matters: doInBackground reads params[0] as emp_id, params[1] as fromdate and
        // params[2] as todate.
        new GetDoctorEvent().execute(empId,today,today);
    }
    public void intialize(){
        textViewTitle=findViewById(R.id.TextViewTitleBack);
        imageViewBack=findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Doctor Event Module");
        listView = findViewById(R.id.ListView);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Counts rows by the list given to its constructor, while getView reads the activity's lists.
     * resultHandler passes arrayListDoctorName, so both refer to the same list object and the
     * count matches the contents.
     */
    private class StableArrayAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListDoctorName1 = new ArrayList<String>();
        public StableArrayAdapter(Context context,ArrayList<String> arrayList) {
            this.context=context;
            this.arrayListDoctorName1=arrayList;
            this.inflater = LayoutInflater.from(context);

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            CardViewHolder viewHolder;
            // A row is inflated only when there is none to recycle. Its text views are looked up
            // once and stored in the row's tag.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_doctor_event, parent,
                        false);
                viewHolder = new CardViewHolder();
                viewHolder.textViewDate = rowView
                        .findViewById(R.id.TextViewDate);
                viewHolder.textViewEvent = rowView
                        .findViewById(R.id.TextViewEvent);
                viewHolder.textViewDoctorName = rowView
                        .findViewById(R.id.TextViewDoctorName);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutHO);

                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) rowView.getTag();
            }

            // Each row shows only its date, event name and doctor name. Concatenating with ""
            // hands setText a String.
            viewHolder.textViewDate.setText(""+arrayListDate.get(position));
            viewHolder.textViewEvent.setText(""+arrayListEventName.get(position));
            viewHolder.textViewDoctorName.setText(""+arrayListDoctorName.get(position));
            return rowView;
        }

        class CardViewHolder
        {
            TextView textViewDate,textViewEvent,textViewDoctorName;
            LinearLayout linearLayout;
        }
    }
    /**
     * Sends the employee code and date range on a worker thread and passes the outcome to
     * resultHandler as a SUCCESS or FAILURE message. The progress dialog is shown before the
     * request and dismissed after it.
     */
    public class GetDoctorEvent extends AsyncTask<String,Void,JSONObject> {
        private JSONObject response;
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;
        private final int SUCCESS=50001;
        private final int FAILURE=60001;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(DoctorEvent.this);
        }
        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                JSONObject job = new JSONObject();
                try {
                    job.put("emp_id",params[0]);
                    job.put("fromdate",params[1]);
                    job.put("todate",params[2]);
                } catch (JSONException e) {
                }
                String baseUrl=getResources().getString(R.string.GetAllDoctorBirthday);
                // The one-argument encode uses the platform default charset. The encoded JSON text
                // carrying emp_id, fromdate and todate is appended directly to the base URL from
                // string resources.
                String EncodeBody= URLEncoder.encode(job.toString());
                String url1=baseUrl+EncodeBody;
                Log.i("URL_IS","============== "+EncodeBody);
                Log.i("URL_IS","============== "+url1);
                response= RestJsonClient.connect(url1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Null when connect threw or was never reached, since response starts unset and each
            // task runs only once.
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(DoctorEvent.this);
            Log.i("inside post execute ","================= ");
            Log.i("INSIDE POST EXECUTE","============== "+result);
            // no response from the server counts as a failure
            if(result==null)
            {
                Message msg=new Message();
                msg.what=FAILURE;
                resultHandler.sendMessage(msg);
                return;
            }
            try {
                jobjrecived=result;
                // A missing "response" key throws, and the catch below reports it as a failure.
                String resultchecker=result.getString("response");
                Log.i("resultchecker","  "+resultchecker);
                // Only the exact value "failure" counts as a failure; any other value counts as
                // success.
                if(resultchecker.equals("failure"))
                {
                    Log.i("TAG",    "====================== in side if");
                    Message msg=new Message();
                    msg.what=FAILURE;
                    resultHandler.sendMessage(msg);
                }
                else
                {
                    Message msg=new Message();
                    msg.what=SUCCESS;
                    resultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Sending FAILURE here makes a malformed reply show the failure toast instead of
                // leaving the screen without any notice.
                resultHandler.sendEmptyMessage(FAILURE);
            }
        }

        /**
         * Bound to the thread that constructs the task, which is the main thread in onCreate. The
         * list and toast work therefore happens there, after onPostExecute returns.
         */
        public Handler resultHandler=new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what==SUCCESS)
                {
                    try {
                        // The events arrive under the "message" key. A reply without it throws
                        // before any list is replaced.
                        JSONArray jsonArray =jobjrecived.getJSONArray("message");
                        arrayListDoctorName = new ArrayList<>();
                        arrayListMobile = new ArrayList<>();
                        arrayListDOB = new ArrayList<>();
                        arrayListDoctorAnniversary = new ArrayList<>();
                        arrayListDoctorChild = new ArrayList<>();
                        arrayListEventName = new ArrayList<>();
                        arrayListDate = new ArrayList<>();
                        // Every doctor adds three rows in a fixed order. With two doctors, rows 0
                        // to 2 are the first doctor's Birthday, Anniversary and Child Birthday,
                        // and rows 3 to 5 are the second doctor's.
                        for(int i=0;i<jsonArray.length(); i++ ){
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            // All five values are read before any add, so a missing key throws
                            // before that doctor adds any rows, and the lists stay the same
                            // length.
                            String doctor_name = singleobject.getString("doctor_name");
                            String doctor_mobile = singleobject.getString("doctor_mobile");
                            String doctor_dob = singleobject.getString("doctor_dob");
                            String doctor_anniversary = singleobject.getString("doctor_anniversary");
                            String doctor_child = singleobject.getString("doctor_child");

                            arrayListDoctorName.add(doctor_name);
                            arrayListMobile.add(doctor_mobile);
                            arrayListEventName.add("Birthday");
                            arrayListDate.add(doctor_dob);


                            arrayListDoctorName.add(doctor_name);
                            arrayListMobile.add(doctor_mobile);
                            arrayListEventName.add("Anniversary");
                            arrayListDate.add(doctor_anniversary);

                            arrayListDoctorName.add(doctor_name);
                            arrayListMobile.add(doctor_mobile);
                            arrayListEventName.add("Child Birthday");
                            arrayListDate.add(doctor_child);

                        }
                        // The adapter is set inside the try. A parse failure leaves the list
                        // without a new adapter and is told.
                        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(),arrayListDoctorName);
                        listView.setAdapter(adapter);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Problem to get doctor events",Toast.LENGTH_SHORT).show();
                    }


                }
                if(msg.what==FAILURE)
                {
                    // Dismissed here too, so the dialog is closed on every failure path before the
                    // toast is shown.
                    CustomClass.DismissProgressDialog(DoctorEvent.this);
                    Toast.makeText(getApplicationContext(),"Problem to get HO News",Toast.LENGTH_SHORT).show();
                }
            }

        };
    }
}
