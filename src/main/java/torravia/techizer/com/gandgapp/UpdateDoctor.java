/*
 * Lets the user edit a doctor record that arrives in the launching Intent's extras and sends the
 * changes to a server. intialize fills the form from the extras and loads the current photo. The
 * three date fields share one picker listener, which writes into the field chosen by cur. A camera
 * or gallery result sets final_image_profile and isImageSelect. The update button collects the
 * trimmed field values plus the stored employee code and runs UpdateDoctorAsync: it URL-encodes a
 * JSON object onto the UpdateDoctor string resource, calls RestJsonClient.connect without a new
 * photo or POSTs the photo as multipart form data with one, and onPostExecute reports the server's
 * "response" field.
 */
package torravia.techizer.com.gandgapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDoctor extends AppCompatActivity {

    /**
     * View fields are assigned in intialize; onCreate attaches listeners only after calling it, so
     * intialize must run first.
     */
    EditText EditTextDoctorName, EditTextMobileNumber, EditTextEmailid, EditTextDof, EditTextCity, EditTextSpeciality, EditTextAnniversaryDate, EditTextFirstChildBirthday;
    String doctorId;
    String doctorImage;
    ImageView ImageViewPhoto, imageViewBack;
    Button ButtonUpdateDoctor;
    TextView textViewTitle;
    /**
     * Selects the field the shared date listener fills: 1 date of birth, 2 anniversary, and any
     * other value the first child birthday.
     */
    int cur = 0;
    /**
     * Ids passed to showDialog; onCreateDialog switches on them to build a picker.
     */
    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;
    static final int DATE_DIALOG_ID3 = 3;
    /**
     * Start date for a newly built picker, zero-based month as in Calendar; seeded with today and
     * then overwritten by every picked date, so a picker built later opens on the last chosen
     * date.
     */
    private int year;
    private int month;
    private int day;
    LinearLayout LinearLayoutAnniversaryDate, LinearLayoutFirstChildBirthday;
    RadioGroup radioGroup;
    /**
     * Position of the checked radio button in the group; 0 sends "Married", anything else sends
     * "Single".
     */
    int checkedRadioIndex;
    RadioButton RadioButtonMarried, RadioButtonSingle;
    /**
     * Local path of a newly chosen photo; the upload reads it only when isImageSelect is true.
     */
    String final_image_profile;
    // The file that the camera is asked to write the photo to
    String cameraImagePath;
    /**
     * One listener serves all three pickers, so the target field comes from cur, not from which
     * dialog fired.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview

            if (cur == 1) {
                // Example: picking 5 March 2020 gives month 2 and the text "2020-3-5"; month and
                // day are not zero-padded.
                EditTextDof.setText(new StringBuilder().append(year)
                        .append("-").append((month + 1))
                        .append("-").append(day));

            } else if (cur == 2) {
                EditTextAnniversaryDate.setText(new StringBuilder()
                        .append(year).append("-").append((month + 1))
                        .append("-").append(day));

            } else {
                EditTextFirstChildBirthday.setText(new StringBuilder()
                        .append(year).append("-").append((month + 1))
                        .append("-").append(day));

            }

        }
    };
    /**
     * Written only on the photo-upload path; the plain update path uses local variables of the
     * same names.
     */
    String baseUrl, url1;
    /**
     * Set true by a successful camera or gallery result; decides whether the update also uploads a
     * file.
     */
    boolean isImageSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_doctor);
        intialize();
        EditTextDof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the picker is created once and kept, so the field to fill is set on each open
                cur = 1;
                showDialog(DATE_DIALOG_ID);

            }
        });
        EditTextAnniversaryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur = 2;
                showDialog(DATE_DIALOG_ID2);

            }
        });
        EditTextFirstChildBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cur = 3;
                showDialog(DATE_DIALOG_ID3);

            }
        });
        ButtonUpdateDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String doctorName = EditTextDoctorName.getText().toString().trim();
                String doctorMobile = EditTextMobileNumber.getText().toString().trim();
                String doctorEmailId = EditTextEmailid.getText().toString().trim();
                String doctorDOF = EditTextDof.getText().toString().trim();
                String doctorCity = EditTextCity.getText().toString().trim();
                String doctorSpeciality = EditTextSpeciality.getText().toString().trim();
                String doctorAnniversaryDate = EditTextAnniversaryDate.getText().toString().trim();
                String doctorFirstChildBirthday = EditTextFirstChildBirthday.getText().toString().trim();
                // Employee code read from default shared preferences; an empty string is sent if
                // none was stored.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateDoctor.this);
                // A fresh task on each click, since an AsyncTask instance can be executed only
                // once.
                UpdateDoctorAsync updateDoctorAsync = new UpdateDoctorAsync();
                // Argument order must match the params indexes in doInBackground: 0 employee code,
                // 1 name, 2 email, 3 mobile, 4 city, 5 birth date, 6 speciality, 7 anniversary, 8
                // first child birthday, 9 doctor id.
                updateDoctorAsync.execute(sharedPreferences.getString(CustomClass.EMPLOYEE_CODE, ""), doctorName, doctorEmailId, doctorMobile, doctorCity, doctorDOF, doctorSpeciality, doctorAnniversaryDate, doctorFirstChildBirthday, doctorId);
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the exit uses the custom slide animation, as
                // onBackPressed also does.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        ImageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked view id to its position so the comparison below does not
                // depend on ids; if no child matches, the index is -1 and visibility is left
                // unchanged.
                checkedRadioIndex = radioGroup.indexOfChild(findViewById(checkedId));

                // Married shows the anniversary and first-child rows, single hides them; hidden
                // fields are still read and sent on update.
                if (checkedRadioIndex == 0) {
                    LinearLayoutAnniversaryDate.setVisibility(View.VISIBLE);
                    LinearLayoutFirstChildBirthday.setVisibility(View.VISIBLE);

                } else if (checkedRadioIndex == 1) {
                    LinearLayoutAnniversaryDate.setVisibility(View.GONE);
                    LinearLayoutFirstChildBirthday.setVisibility(View.GONE);

                }

            }
        });
    }


    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Update Doctor");
        // Seeds the picker start date with today before any field is read.
        setCurrentDateOnView();
        EditTextDoctorName = findViewById(R.id.EditTextDoctorName);
        EditTextMobileNumber = findViewById(R.id.EditTextMobileNumber);
        EditTextEmailid = findViewById(R.id.EditTextEmailid);
        EditTextDof = findViewById(R.id.EditTextDof);
        EditTextCity = findViewById(R.id.EditTextCity);
        EditTextSpeciality = findViewById(R.id.EditTextSpeciality);
        EditTextAnniversaryDate = findViewById(R.id.EditTextAnniversaryDate);
        EditTextFirstChildBirthday = findViewById(R.id.EditTextFirstChildBirthday);
        ImageViewPhoto = findViewById(R.id.ImageViewPhoto);
        // The update button is bound to the ButtonAddDoctor view id.
        ButtonUpdateDoctor = findViewById(R.id.ButtonAddDoctor);
        radioGroup = findViewById(R.id.RadioGroup);
        RadioButtonMarried = findViewById(R.id.RadioButtonMarried);
        RadioButtonSingle = findViewById(R.id.RadioButtonSingle);

        Intent intent = getIntent();
        // doctorImage is kept so the update can resend the existing photo name when no new one is
        // picked.
        doctorId = intent.getStringExtra("DoctorID");
        doctorImage = intent.getStringExtra("DoctorImage");
        // Concatenating with "" turns a missing extra into the text "null", which would then be
        // shown and sent back as-is.
        EditTextDoctorName.setText("" + intent.getStringExtra("DoctorName"));
        EditTextMobileNumber.setText("" + intent.getStringExtra("DoctorMobile"));
        EditTextEmailid.setText("" + intent.getStringExtra("DoctorEmail"));
        EditTextDof.setText("" + intent.getStringExtra("DoctorDOB"));
        EditTextCity.setText("" + intent.getStringExtra("DoctorCity"));
        EditTextSpeciality.setText("" + intent.getStringExtra("DoctorSpecialiy"));
        EditTextAnniversaryDate.setText("" + intent.getStringExtra("DoctorAnniversary"));
        EditTextFirstChildBirthday.setText("" + intent.getStringExtra("DoctorChild"));
        LinearLayoutAnniversaryDate = findViewById(R.id.LinearLayoutAnniversaryDate);
        LinearLayoutFirstChildBirthday = findViewById(R.id.LinearLayoutFirstChildBirthday);
        String maritalStatus = intent.getStringExtra("DoctorStatus");
        Log.i("maritalStatus ==>", "" + maritalStatus);
        // Any status other than exactly "Married" is treated as single. The radio listener is
        // attached only after intialize returns, so setChecked here does not fire it; that is why
        // the index and row visibility are set by hand in the else branch.
        if (maritalStatus.equals("Married")) {
            RadioButtonMarried.setChecked(true);
        } else {
            RadioButtonSingle.setChecked(true);
            checkedRadioIndex = 1;
            LinearLayoutAnniversaryDate.setVisibility(View.GONE);
            LinearLayoutFirstChildBirthday.setVisibility(View.GONE);
        }


        // Loads the doctor's current photo from the server folder by its stored name, showing the
        // placeholder until it arrives.
        Picasso.with(getApplicationContext())
                .load("http://doctors.example/doctor_photo/" + intent.getStringExtra("DoctorImage"))//Image Path
                .placeholder(R.drawable.profile1)
                .into(ImageViewPhoto);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void setCurrentDateOnView() {

        // Calendar months run from 0, which is the form DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // These cur assignments run only the first time an id is shown, because showDialog keeps
        // the built dialog; the click handlers set cur on every open.
        switch (id) {
            case DATE_DIALOG_ID:
                // set date picker as current date
                System.out.println("onCreateDialog  : " + id);
                cur = 1;
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
            case DATE_DIALOG_ID2:
                // set date picker as current date
                cur = 2;
                System.out.println("onCreateDialog2  : " + id);
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
            case DATE_DIALOG_ID3:
                // set date picker as current date
                cur = 3;
                return new DatePickerDialog(this, datePickerListener, year,
                        month, day);
        }
        // Unknown ids get no dialog.
        return null;
    }

    public void selectImage() {

        // onClick compares the tapped label text against these strings, so renaming an option
        // means changing the matching comparison too.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDoctor.this);
        builder.setTitle("Add Photo");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Only a hint to the camera app, which may ignore the requested orientation.
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // mkdirs creates the public Pictures folder if it is absent; the photo gets a
                    // timestamped name such as photo_1700000000000.jpg.
                    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictures.mkdirs();
                    File photo = new File(pictures, "photo_" + System.currentTimeMillis() + ".jpg");
                    // The path is stored before launch because onActivityResult reads the photo
                    // from this file, not from the returned Intent.
                    cameraImagePath = photo.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    // Request code 1 marks the camera and 2 the gallery; onActivityResult branches
                    // on these values.
                    startActivityForResult(intent, 1);

                } else if (options[item].equals("Choose from Gallery")) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("Execated here", "Execuated HEre");

        // A cancelled or failed pick is ignored, keeping any earlier selection and isImageSelect
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                //for take photo

                if (cameraImagePath != null) {

                    // the camera wrote the photo to the file it was given
                    String imagePath = cameraImagePath;
                    Log.i("Image Path ==>", "" + imagePath);
                    final_image_profile = imagePath;

                    // Previews the photo from the same local file the upload will later read.
                    Picasso.with(getApplicationContext()).load(new File(imagePath)).into(ImageViewPhoto);

                    isImageSelect = true;
                }
            } else if (requestCode == 2) {

                //for choose from Gallery
                Log.i("Execated here request code 2", "Execuated HEre request code 2");

                // The gallery result carries the picked item's content Uri.
                Uri selectedImageUri = data.getData();
                // Resolves the Uri to a local file path; a null result shows a toast and keeps the
                // previous selection.
                String capturedImage = getPath(selectedImageUri);
                Log.i("image", "" + capturedImage);
                if (capturedImage == null) {
                    Toast.makeText(getApplicationContext(), "Image not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                final_image_profile = capturedImage;
                File f = new File(capturedImage);
                Picasso.with(getApplicationContext()).load(f).into(ImageViewPhoto);
                isImageSelect = true;


            }
        }
    }

    /**
     * Returns a file path for a picked image: first the DATA column of a MediaStore query, then a
     * cache copy if that column is absent or empty, or the Uri's own path when the query gives no
     * cursor; a null Uri returns null.
     */
    public String getPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                // without a DATA value, the image is copied into the cache
                if (path == null) {
                    path = CustomClass.copyToCache(this, uri);
                }
            } else {
                path = uri.getPath();
            }
        }

        return path;
    }

    /**
     * Joins all lines without separators, so line breaks in the response are dropped; the reader
     * is closed even if reading fails, and a null reader yields an empty string.
     */
    public String convertStreamToString(BufferedReader is) throws IOException {
        Log.i("INSIDE CONVERT TO STREAM", "================ ");

        if (is != null) {
            Log.i("INSIDE NOT NULL ", "================ ");
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = is.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
            }
            Log.i("INSIDE NOT NULL ", "================ " + sb.toString());
            return sb.toString();

        } else {
            return "";
        }
    }

    /**
     * Inner task that reads the activity's isImageSelect, final_image_profile, doctorImage and
     * checkedRadioIndex from its background thread at the time it runs.
     */
    public class UpdateDoctorAsync extends AsyncTask<String, Void, Void> {
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;

        /**
         * Message codes the result handler distinguishes.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        String requirdFileName;
        private String response;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        /**
         * Created when the task is constructed in the click listener, so it is tied to the UI
         * thread; only SUCCESS shows a toast, FAILURE shows nothing.
         */
        public Handler resultHandler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {

                    Toast.makeText(getApplicationContext(), "Doctor Updated Successfully.", Toast.LENGTH_SHORT).show();

                }

                if (msg.what == FAILURE) {

                }
            }
        };


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it.
            CustomClass.ShowProgressDialog(UpdateDoctor.this);

        }

        /**
         * Keeps the last '/'-separated token, for example
         * "/storage/emulated/0/Pictures/photo_1.jpg" gives "photo_1.jpg"; a path with no tokens
         * gives an empty string.
         */
        public String getFileName(String recivedFilePath) {

            String fileName = "";
            String url = recivedFilePath;
            StringTokenizer tokenizer = new StringTokenizer(url, "/");

            while (tokenizer.hasMoreElements()) {

                fileName = tokenizer.nextToken();
                Log.i("FileName==>", "" + fileName);
            }

            return fileName;

        }

        @Override
        protected Void doInBackground(String... params) {


            try {
                JSONObject job = new JSONObject();
                try {

                    job.put("emp_id", params[0]);
                    job.put("doctor_name", params[1]);
                    job.put("doctor_email", params[2]);
                    job.put("doctor_mobile", params[3]);
                    job.put("doctor_city", params[4]);
                    job.put("doctor_dob", params[5]);
                    job.put("doctor_speciality", params[6]);
                    job.put("doctor_anniversary", params[7]);
                    job.put("doctor_child", params[8]);
                    job.put("doctor_id", params[9]);
                    // Status follows the radio position, not the text of either button.
                    if (checkedRadioIndex == 0) {
                        job.put("doctor_status", "Married");
                    } else {
                        job.put("doctor_status", "Single");

                    }
                    // Without a new photo the existing name is resent; with one, only the bare
                    // file name is sent, the same name used as the multipart filename.
                    if (!isImageSelect) {
                        job.put("doctor_image", doctorImage);
                    } else {
                        String image_fileName = getFileName(final_image_profile);
                        requirdFileName = image_fileName;
                        job.put("doctor_image", "" + image_fileName);
                        Log.i("Requrid file name ==>", "" + image_fileName);
                    }

                } catch (JSONException e1) {
                }

                // Both paths put the entire JSON object into the URL query by appending it,
                // encoded with the platform default charset, to the UpdateDoctor resource string.
                if (!isImageSelect) {
                    String baseUrl = getResources().getString(R.string.UpdateDoctor);
                    String EncodeBody = URLEncoder.encode(job.toString());
                    String url1 = baseUrl + EncodeBody;
                    Log.i("URL_IS", "============== " + EncodeBody);
                    Log.i("URL_IS", "============== " + url1);
                    // The parsed reply is kept for onPostExecute; the request runs on this
                    // background thread.
                    jobjrecived = RestJsonClient.connect(url1);

                } else {

                    baseUrl = getResources().getString(R.string.UpdateDoctor);
                    String EncodeBody = URLEncoder.encode(job.toString());
                    url1 = baseUrl + EncodeBody;
                    Log.i("URL_IS", "============== " + EncodeBody);
                    Log.i("URL_IS", "============== " + url1);


                    // Multipart framing written below: a boundary line, the part header, a blank
                    // line, the file bytes, then the boundary closed with two trailing hyphens.
                    String lineEnd = "\r\n";
                    String twoHyphens = "--";
                    String boundary = "*****";

                    Log.i("UPLOAD\t", "============== " + 1);
                    int bytesRead, bytesAvailable, bufferSize;
                    byte[] buffer;
                    // Caps each chunk at 1 MiB (1048576 bytes).
                    int maxBufferSize = 1 * 1024 * 1024;

                    Log.i("UPLOAD\t", "============== " + 2);
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(new File("" + final_image_profile));

                        URL url = new URL(url1);
                        Log.i("updated_url", "" + url);
                        System.out.println("the vgalud of fldjfdslkjflsdk lurl dslifal " + url);
                        connection = (HttpURLConnection) url.openConnection();

                        Log.i("UPLOAD\t", "============== " + 3);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);

                        Log.i("UPLOAD\t", "============== " + 4);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                        Log.i("UPLOAD\t", "============== " + 5);
                        outputStream = new DataOutputStream(connection.getOutputStream());
                        outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                        Log.i("UPLOAD\t", "==============" + 6);
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"doctor_photo\";filename=\""
                                + requirdFileName + "\"" + lineEnd);
                        outputStream.writeBytes(lineEnd);

                        Log.i("UPLOAD\t", "============== " + 7);
                        // The buffer is sized from what the stream reports available; the loop
                        // ends when a read returns 0 or -1. Example: a 300 KB file is read in one
                        // 300 KB chunk, after which available() reports 0 and the zero-length read
                        // ends the loop.
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        buffer = new byte[bufferSize];
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                        while (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bytesAvailable = fileInputStream.available();
                            bufferSize = Math.min(bytesAvailable, maxBufferSize);
                            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                        }
                        outputStream.writeBytes(lineEnd);
                        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                        // Opening the response stream completes the request and waits for the
                        // reply, whose text is then parsed as JSON; a non-JSON reply throws and
                        // jobjrecived stays null.
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        Log.d("BuffrerReader", "" + in);

                        Log.i("UPLOAD\t", "============== " + 8 + in);
                        response = convertStreamToString(in);
                        jobjrecived = new JSONObject(response);


                        Log.i("UPLOAD\t", "============== ABC " + response);


                        Log.i("UPLOAD\t", "============== 9 " + response);


                        if (in != null) {
                            Log.i("=============3", "@@@@@   3" + response);
                            Log.i("=============3", "@@@@@   3" + jobjrecived);
                            Log.e("FINAL_RESPONSE-LENGTH", "" + response.length());
                            Log.i("FINAL_RESPONSE", response);
                        }

                        connection.getResponseCode();
                        connection.getResponseMessage();
                        fileInputStream.close();
                        outputStream.flush();
                        outputStream.close();


                    } catch (Exception e) {

                        // Any failure during the upload lands here, leaving jobjrecived null so
                        // onPostExecute shows the retry toast.
                        e.printStackTrace();
                    } finally {
                        // released whether the upload went through or failed
                        if (fileInputStream != null) fileInputStream.close();
                        if (outputStream != null) outputStream.close();
                        if (connection != null) connection.disconnect();
                    }

                }
            } catch (Exception e2) {
                // Also catches failures on the plain update path and any exception thrown while
                // closing streams in the finally block.
                e2.printStackTrace();
            }


            // The task reports its outcome through jobjrecived, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, so the progress dialog is dismissed on
            // both success and failure.
            CustomClass.DismissProgressDialog(UpdateDoctor.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);

            // no response object when the request failed
            if (jobjrecived == null) {
                Toast.makeText(getApplicationContext(), "Problem to update doctor. Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // getString throws if the reply has no "response" key, and the catch below then
                // shows nothing; the exact value "failure" sends FAILURE and any other value
                // counts as success.
                String resultchecker = jobjrecived.getString("response");
                Log.i("resultchecker", "  " + resultchecker);
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    // The handler processes the message on the UI thread after this callback
                    // returns.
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
