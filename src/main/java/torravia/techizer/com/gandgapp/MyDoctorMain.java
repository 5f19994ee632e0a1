/*
 * Shows a searchable list of doctors fetched from a server for the employee code saved in the
 * default shared preferences. Each time the screen is created or resumed, GetAllDoctorData sends
 * that code inside a request URL. It routes the reply through a Handler, which parses the doctor
 * records into the shared arrayListDoctor field and installs a new StableArrayAdapter. The search
 * box narrows that adapter's list in place by name. Tapping a row, or its pencil icon, opens
 * another screen and passes the chosen doctor's fields as intent extras. intialize must bind the
 * views before any reply arrives, and onCreate ensures this by calling it before starting the
 * first request.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;
import torravia.techizer.com.gandgapp.modle.Doctor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorMain extends AppCompatActivity {
    ImageView imageViewBack, imageViewAdd;
    TextView textViewTitle;
    EditText editTextSearch;
    ListView listView;
    /**
     * Holds the parsed reply and is passed to the adapter as its display list, so filtering clears
     * and refills this same object; it is replaced on every successful reply.
     */
    ArrayList<Doctor>arrayListDoctor;
    /**
     * Stays null until the first successful reply, which is why the search listener checks it
     * before filtering.
     */
    StableArrayAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor_main);
        intialize();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference sends an empty employee code to the server. Because onResume also
        // runs right after onCreate, opening the screen starts two requests, and each successful
        // reply builds its own adapter.
        new GetAllDoctorData().execute(sp.getString(CustomClass.EMPLOYEE_CODE, ""));
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        imageViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddDoctor.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing here and again inside filter gives the same result, so either step
                // alone is enough for the comparison.
                String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
                // the list may not be loaded yet
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
    }
    /**
     * Must run before any request reply is handled, because the reply handler uses listView and
     * editTextSearch.
     */
    public void intialize(){
        listView=findViewById(R.id.ListView);
        editTextSearch=findViewById(R.id.EditTextSearch);
        textViewTitle=findViewById(R.id.TextViewTitleBack);
        imageViewBack=findViewById(R.id.ImageViewBack);
        imageViewAdd=findViewById(R.id.ImageViewAdd);
        textViewTitle.setText("My Doctor");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Refreshes the list on return from the add, view or update screens, so their changes show
        // without a manual reload.
        new GetAllDoctorData().execute(sp.getString(CustomClass.EMPLOYEE_CODE, ""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Binds Doctor records to rows. The list it displays is the same object as arrayListDoctor,
     * while a private copy keeps the full set for restoring results after a search.
     */
    private class StableArrayAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * The displayed list, which filter clears and refills; it is the caller's list object
         * itself, not a copy.
         */
        List<Doctor> doctorList = null;
        /**
         * Unfiltered snapshot taken at construction, the source every filter call selects from.
         */
        ArrayList<Doctor> arrayList = null;
        class CardViewHolder {
            CircularImageView imageViewProfilePhoto;
            TextView textViewDoctorName;
            ImageView imageViewPencil;
            RelativeLayout relativeLayout;
        }

        public StableArrayAdapter(Context context, List<Doctor> recivedArrayListDoctor) {
            this.context = context;
            doctorList = recivedArrayListDoctor;
            inflater = LayoutInflater.from(context);
            this.arrayList = new ArrayList<Doctor>();
            // Copies from the outer arrayListDoctor field rather than the parameter; the handler
            // passes that same field, so the snapshot is the full parsed reply.
            this.arrayList.addAll(arrayListDoctor);
        }

        @Override
        public int getCount() {
            // Reads the outer field, which is the same object as doctorList, so after filtering
            // the count matches the rows currently shown.
            return arrayListDoctor.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayListDoctor.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CardViewHolder viewHolder;
            View rowView = convertView;
            // A recycled row already carries its holder in its tag, so the child views are looked
            // up only when a row is first inflated.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_of_doctor_layout, parent, false);
                viewHolder = new CardViewHolder();
                viewHolder.textViewDoctorName = rowView.findViewById(R.id.TextViewDoctorName);
                viewHolder.imageViewProfilePhoto = rowView.findViewById(R.id.imageViewDoctorPhoto);
                viewHolder.imageViewPencil = rowView.findViewById(R.id.imageViewEdit);
                viewHolder.relativeLayout = rowView.findViewById(R.id.releativeLayout);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) rowView.getTag();
            }
            // Prefixing an empty string makes a null name display as the text "null" instead of
            // failing in setText.
            viewHolder.textViewDoctorName.setText("" + doctorList.get(position).getDoctorName());
            Log.i("Doctor Name=>", "" + doctorList.get(position).getDoctorName());
            // The photo URL is the fixed base path plus the stored image file name, and the
            // placeholder shows until the download finishes or when it fails.
            Picasso.with(getApplicationContext()).
                    load("http://app.example/doctor_photo/"+doctorList.get(position).getDoctorImage()).
                    placeholder(R.drawable.profile1).
                    into(viewHolder.imageViewProfilePhoto);
            // Listeners are attached again on every bind, so a recycled row always acts on its
            // current position. The extra keys, including the spelling DoctorSpecialiy, must match
            // what the opened screen reads.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ViewDoctor.class);
                    intent.putExtra("DoctorID", doctorList.get(position).getDoctorId());
                    intent.putExtra("DoctorName", doctorList.get(position).getDoctorName());
                    intent.putExtra("DoctorEmpId",doctorList.get(position).getDoctorEmpId() );
                    intent.putExtra("DoctorEmail", doctorList.get(position).getDoctorEmail());
                    intent.putExtra("DoctorMobile", doctorList.get(position).getDoctorMobile());
                    intent.putExtra("DoctorImage", doctorList.get(position).getDoctorImage());
                    intent.putExtra("DoctorCity", doctorList.get(position).getDoctorCity());
                    intent.putExtra("DoctorDOB", doctorList.get(position).getDoctorDOB());
                    intent.putExtra("DoctorStatus", doctorList.get(position).getDoctorStatus());
                    intent.putExtra("DoctorAnniversary", doctorList.get(position).getDoctorAnniversary());
                    intent.putExtra("DoctorChild", doctorList.get(position).getDoctorChild());
                    intent.putExtra("DoctorSpecialiy", doctorList.get(position).getDoctorSpeciality());
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            // The pencil icon sends the same extras as a row tap but opens UpdateDoctor; the
            // receiving screen relies on both key sets staying identical.
            viewHolder.imageViewPencil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), UpdateDoctor.class);
                    intent.putExtra("DoctorID", doctorList.get(position).getDoctorId());
                    intent.putExtra("DoctorName", doctorList.get(position).getDoctorName());
                    intent.putExtra("DoctorEmpId",doctorList.get(position).getDoctorEmpId() );
                    intent.putExtra("DoctorEmail", doctorList.get(position).getDoctorEmail());
                    intent.putExtra("DoctorMobile", doctorList.get(position).getDoctorMobile());
                    intent.putExtra("DoctorImage", doctorList.get(position).getDoctorImage());
                    intent.putExtra("DoctorCity", doctorList.get(position).getDoctorCity());
                    intent.putExtra("DoctorDOB", doctorList.get(position).getDoctorDOB());
                    intent.putExtra("DoctorStatus", doctorList.get(position).getDoctorStatus());
                    intent.putExtra("DoctorAnniversary", doctorList.get(position).getDoctorAnniversary());
                    intent.putExtra("DoctorChild", doctorList.get(position).getDoctorChild());
                    intent.putExtra("DoctorSpecialiy", doctorList.get(position).getDoctorSpeciality());
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            return rowView;
        }
        /**
         * Rebuilds the shown list from the snapshot, then redraws. For example, with names Asha
         * and Ravi, the text "as" keeps only Asha, and empty text restores both.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing first means each call starts from the full snapshot rather than narrowing
            // the previous result, so deleting characters widens the matches again.
            doctorList.clear();
            if (charText.length() == 0) {
                doctorList.addAll(arrayList);
            } else {
                for (Doctor item : arrayList) {
                    // A case-insensitive substring match anywhere in the name, not only at its
                    // start.
                    if (item.getDoctorName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        doctorList.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
    /**
     * The request runs in doInBackground, onPostExecute decides the outcome on the UI thread, and
     * resultHandler does the parsing and list setup.
     */
    public class GetAllDoctorData extends AsyncTask<String, Void, JSONObject> {

        private ProgressDialog pDialog;
        private JSONObject response;
        /**
         * Saved by onPostExecute so that resultHandler can read the reply, since the message it
         * sends carries only an outcome code.
         */
        private JSONObject jobjrecived;
        /**
         * These two codes are compared only against msg.what, so they just need to differ from
         * each other.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Builds the body {"emp_id": code}. For example, the code E12 becomes
                // %7B%22emp_id%22%3A%22E12%22%7D once URL-encoded and appended to the base URL
                // taken from a string resource.
                JSONObject job = new JSONObject();
                try {
                    job.put("emp_id", params[0]);
                } catch (JSONException e) {
                }
                String baseUrl = getResources().getString(R.string.GetAllDoctor);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                // Any exception thrown while building the URL or connecting is caught below.
                // response then stays null, and onPostExecute shows the error toast.
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns the field rather than a local variable, so whatever connect last stored is
            // what onPostExecute receives.
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // no response when the request failed
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Problem to get doctor list", Toast.LENGTH_SHORT).show();
                return;
            }
            String resultchecker;
            try {
                jobjrecived = result;
                // A reply with no "response" key throws here, and the catch below only logs it, so
                // no message is sent and the current list stays unchanged.
                resultchecker = result.getString("response");
                Log.i("resultchecker", "  " + resultchecker);
                // Only the exact text "failure" counts as a failure; every other value, including
                // an unexpected one, is treated as success and parsed.
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = FAILURE;
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    // Both outcomes go through resultHandler, and only msg.what tells them apart.
                    resultHandler.sendMessage(msg);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * The task is constructed in onCreate or onResume on the main thread, so this Handler
         * belongs to the main looper and handleMessage can update views.
         */
        public Handler resultHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        // Expects the doctors as an array under "message". The empty catch below
                        // means a missing key or any missing doctor field silently drops the whole
                        // reply, leaving the previous list in place.
                        JSONArray jsonArray = jobjrecived.getJSONArray("message");
                        arrayListDoctor = new ArrayList<Doctor>();
                        // Builds a fresh list for each reply, so records are replaced rather than
                        // appended when the screen resumes.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            Doctor doctor = new Doctor();
                            doctor.setDoctorId(singleobject.getString("doctor_id"));
                            doctor.setDoctorEmpId(singleobject.getString("doctor_empid"));
                            doctor.setDoctorName(singleobject.getString("doctor_name"));
                            doctor.setDoctorEmail(singleobject.getString("doctor_email"));
                            doctor.setDoctorSpeciality(singleobject.getString("doctor_speciality"));
                            doctor.setDoctorMobile(singleobject.getString("doctor_mobile"));
                            doctor.setDoctorCity(singleobject.getString("doctor_city"));
                            doctor.setDoctorDOB(singleobject.getString("doctor_dob"));
                            doctor.setDoctorStatus(singleobject.getString("doctor_status"));
                            doctor.setDoctorAnniversary(singleobject.getString("doctor_anniversary"));
                            doctor.setDoctorChild(singleobject.getString("doctor_child"));
                            doctor.setDoctorImage(singleobject.getString("doctor_image"));
                            Log.i("Doctor Name =>", "" + singleobject.getString("doctor_name"));
                            arrayListDoctor.add(doctor);
                        }
                        // Fades each row in over 300 ms. A delay of 0.5 starts each row half an
                        // animation (150 ms) after the one before it.
                        AnimationSet set = new AnimationSet(true);
                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(300);
                        set.addAnimation(animation);
                        LayoutAnimationController controller =
                                new LayoutAnimationController(set, 0.5f);
                        listView.setLayoutAnimation(controller);
                        // A new adapter on every reply, filtered by the text still in the search box.
                        adapter = new StableArrayAdapter(getApplicationContext(), arrayListDoctor);
                        listView.setAdapter(adapter);
                        // Applies any search text typed before the reply arrived. The adapter
                        // constructor has already copied the full list, so an empty box restores
                        // every record.
                        adapter.filter(editTextSearch.getText().toString());
                    } catch (Exception e) {
                    }
                }
                // A failure reply only asks CustomClass to dismiss a progress dialog and leaves
                // the current list untouched.
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(MyDoctorMain.this);
                }
            }
        };
    }
}
