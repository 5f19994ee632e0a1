/*
 * Collects a new doctor's details on a form, checks the required fields and sends them to a
 * server, with an optional photo. Three date fields share one picker listener, and the field `cur`
 * tells `onDateSet` which of them to fill. The photo comes from the camera or the gallery;
 * `onActivityResult` stores its path in `final_image_profile` and sets `isImageSelect`. On submit,
 * `AddDoctorAsync` builds a JSON object from ten form strings plus marital status and image name,
 * and URL-encodes it onto the `R.string.AddDoctor` address. Without a photo it calls
 * `RestJsonClient.connect`; with one it POSTs the file as multipart data. `onPostExecute` reads
 * the reply's "response" value and passes a message to a handler that shows either a success
 * dialog or a toast.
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

/**
 * Implements the focus listener so that one `onFocusChange` can swap the border drawable of every
 * edit field registered with it in `intialize`.
 */
public class AddDoctor extends AppCompatActivity implements View.OnFocusChangeListener {


	 TextView textViewTitle;
	 ImageView imageViewBack;
	 EditText EditTextDoctorName,EditTextSAPCode,EditTextMobileNumber,EditTextEmailid,EditTextDof,EditTextCity,EditTextSpeciality,EditTextAnniversaryDate,EditTextFirstChildBirthday;
	 RadioGroup radioGroup;
	 LinearLayout LinearLayoutAnniversaryDate,LinearLayoutFirstChildBirthday;
	 ImageView ImageViewPhoto;
	 Button ButtonAddDoctor;

	 /**
	  * Absolute path of the chosen photo. `doInBackground` reads it for the file name and for the
	  * upload, and `isImageSelect` decides which request path is taken.
	  */
	 String final_image_profile;
	 boolean isImageSelect;
	 // The file that the camera is asked to write the photo to
	 String cameraImagePath;

	 /**
	  * Seed dates for new pickers. They start at today and are overwritten by each pick; `month`
	  * is 0-based, as `Calendar` gives it.
	  */
	 private int year;
	 private int month;
	 private int day;
	 /**
	  * Set to 1, 2 or 3 before a picker opens; in `onDateSet`, 1 means date of birth, 2 means
	  * anniversary and any other value means first child's birthday.
	  */
	 int cur=0;
	 /**
	  * Ids passed to `showDialog`; `onCreateDialog` builds one picker per id.
	  */
	 static final int DATE_DIALOG_ID = 1;
	 static final int DATE_DIALOG_ID2 = 2;
	 static final int DATE_DIALOG_ID3 = 3;
	 int checkedRadioIndex = 0 ;


	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_add);
		 // Must run before the listeners below are attached, since it looks up every view they
		 // use.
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


		 ButtonAddDoctor.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {

				 String doctorName = EditTextDoctorName.getText().toString().trim();
				 String doctorMobile = EditTextMobileNumber.getText().toString().trim();
				 String doctorEmailId = EditTextEmailid.getText().toString().trim();
				 String doctorDOF = EditTextDof.getText().toString().trim();
				 String  doctorCity = EditTextCity.getText().toString().trim();
				 String  doctorSpeciality = EditTextSpeciality.getText().toString().trim();
				 String  doctorAnniversaryDate = EditTextAnniversaryDate.getText().toString().trim();
				 String  doctorFirstChildBirthday = EditTextFirstChildBirthday.getText().toString().trim();
				 String  doctorSAPCode = EditTextSAPCode.getText().toString().trim();

				 // Checks run in this order: name, SAP code, empty mobile, then mobile length. The
				 // first failure shows an error and a toast and stops the submit. Email, city,
				 // speciality and the dates are optional.
				 if (EditTextDoctorName.getText().toString().isEmpty()){
					 EditTextDoctorName.setError("Enter doctor name");
					 Toast.makeText(getApplicationContext(),"Enter doctor name",2000).show();
				 }else if (EditTextSAPCode.getText().toString().isEmpty()){
					 EditTextSAPCode.setError("Enter SAP code");
					 Toast.makeText(getApplicationContext(),"Enter SAP Code",2000).show();
				 }else if (EditTextMobileNumber.getText().toString().isEmpty()) {
					 EditTextMobileNumber.setError("Enter mobile number");
					 Toast.makeText(getApplicationContext(),"Enter mobile number",2000).show();
				 } else if (doctorMobile.length()<10) {
					 EditTextMobileNumber.setError("Enter proper mobile number");
					 Toast.makeText(getApplicationContext(),"Enter proper mobile number",2000).show();
				 }else {
					 // The employee code comes from default shared preferences under
					 // `CustomClass.EMPLOYEE_CODE`, or "" if it was never stored.
					 SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(AddDoctor.this);

					 // The array order is fixed: `doInBackground` reads index 0 as employee, 1
					 // name, 2 email, 3 mobile, 4 city, 5 birth date, 6 speciality, 7 anniversary,
					 // 8 child birthday and 9 SAP code.
					 new AddDoctorAsync().execute(new String[]{sharedPreferences.getString(CustomClass.EMPLOYEE_CODE,"")
							 ,doctorName,doctorEmailId,doctorMobile,doctorCity,doctorDOF ,doctorSpeciality, doctorAnniversaryDate,
							 doctorFirstChildBirthday,doctorSAPCode });
				 }
			 }
		 });


		 imageViewBack.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 finish();
				 // Called after `finish` so the closing slide uses these animations instead of the
				 // default; `onBackPressed` does the same.
				 overridePendingTransition(R.anim.right_in,R.anim.left_out);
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

				 // checkedRadioIndex is the child's position inside the group, not its view id.
				 // Position 0 shows the anniversary and child fields, and position 1 hides them.
				 // doInBackground sends "Married" for 0 and "Single" for anything else. Because
				 // the field starts at 0, a form submitted without touching the group sends
				 // "Married", the button the layout checks.
				 checkedRadioIndex = radioGroup.indexOfChild(findViewById(checkedId));

				 // Any index other than 0 or 1 leaves the two layouts as they were.
				 if (checkedRadioIndex==0){
					 LinearLayoutAnniversaryDate.setVisibility(View.VISIBLE);
					 LinearLayoutFirstChildBirthday.setVisibility(View.VISIBLE);
				 } else if (checkedRadioIndex==1){
					 LinearLayoutAnniversaryDate.setVisibility(View.GONE);
					 LinearLayoutFirstChildBirthday.setVisibility(View.GONE);
				 }
			 }
		 });

	 }

	 public void intialize(){

		 textViewTitle = findViewById(R.id.TextViewTitleBack);
		 imageViewBack = findViewById(R.id.ImageViewBack);
		 textViewTitle.setText("Add Doctor");
		 // Fills `year`, `month` and `day` with today's date before any picker can be built from
		 // them.
		 setCurrentDateOnView();

		 EditTextDoctorName = findViewById(R.id.EditTextDoctorName);
		 EditTextSAPCode = findViewById(R.id.EditTextSAPCode);
		 EditTextMobileNumber = findViewById(R.id.EditTextMobileNumber);
		EditTextEmailid = findViewById(R.id.EditTextEmailid);
		EditTextDof = findViewById(R.id.EditTextDof);
		EditTextCity = findViewById(R.id.EditTextCity);
		EditTextSpeciality = findViewById(R.id.EditTextSpeciality);
		EditTextAnniversaryDate = findViewById(R.id.EditTextAnniversaryDate);
		EditTextFirstChildBirthday = findViewById(R.id.EditTextFirstChildBirthday);
		radioGroup = findViewById(R.id.RadioGroup);
		 LinearLayoutAnniversaryDate = findViewById(R.id.LinearLayoutAnniversaryDate);
		 LinearLayoutFirstChildBirthday = findViewById(R.id.LinearLayoutFirstChildBirthday);

		ImageViewPhoto = findViewById(R.id.ImageViewPhoto);
		ButtonAddDoctor = findViewById(R.id.ButtonAddDoctor);

		// Eight of the edit fields get the focus listener; each must also have a case in
		// `onFocusChange` to change its border.
		EditTextDoctorName.setOnFocusChangeListener(this);
		EditTextMobileNumber.setOnFocusChangeListener(this);
		EditTextEmailid.setOnFocusChangeListener(this);
		EditTextDof.setOnFocusChangeListener(this);
		EditTextCity.setOnFocusChangeListener(this);
		EditTextSpeciality.setOnFocusChangeListener(this);
		EditTextAnniversaryDate.setOnFocusChangeListener(this);
		EditTextFirstChildBirthday.setOnFocusChangeListener(this);
	 }

	 @Override
	 public void onFocusChange(View v, boolean hasFocus) {
		 // Every case does the same thing: the focus drawable on gaining focus and the plain
		 // border on losing it. Ids without a case are ignored.
		 switch (v.getId()){
			 case R.id.EditTextDoctorName:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextMobileNumber:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextEmailid:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextDof:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextCity:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextSpeciality:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextAnniversaryDate:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
			 case R.id.EditTextFirstChildBirthday:
				 if (hasFocus){
					 v.setBackgroundResource(R.drawable.edit_text_focus_rounded_corner);
				 }else {
					 v.setBackgroundResource(R.drawable.edit_text_rounded_border);
				 }
				 break;
		 }

	 }

	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 overridePendingTransition(R.anim.right_in,R.anim.left_out);
	 }


	 public void setCurrentDateOnView() {
		 final Calendar c = Calendar.getInstance();
		 year = c.get(Calendar.YEAR);
		 month = c.get(Calendar.MONTH);
		 day = c.get(Calendar.DAY_OF_MONTH);
		 }

	 /**
	  * Activity-managed dialogs are built once per id and then reused by `showDialog`. So this
	  * runs only on the first open of each picker, with the date `year`, `month` and `day` hold at
	  * that moment.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) {

		 // An id with no case returns null, and no dialog is shown.
		 Dialog dialog = null;
		 switch (id) {

			 case DATE_DIALOG_ID:
				 System.out.println("onCreateDialog  : " + id );
				 cur=1;
				 dialog = new DatePickerDialog(this,
						 datePickerListener, year, month, day);
				 break;
			 case DATE_DIALOG_ID2:
				 cur=2;
				 System.out.println("onCreateDialog2  : " + id );
				 dialog = new DatePickerDialog(this,
						 datePickerListener, year, month, day);
				 break;
			 case DATE_DIALOG_ID3:
				 cur=3;
				 dialog = new DatePickerDialog(this,
						 datePickerListener, year, month, day);
				 break;
		 }
		 return dialog;
	 }

	 /**
	  * Stores the picked date back into `year`, `month` and `day`, so a picker created later
	  * starts there. The text is year-month-day without zero padding: 5 March 2020 arrives as
	  * month 2 and is written "2020-3-5".
	  */
	 private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		 @Override
		 public void onDateSet(DatePicker view, int selectedYear,
							   int selectedMonth, int selectedDay) {
			 year = selectedYear;
			 month = selectedMonth;
			 day = selectedDay;

			 if (cur == 1) {
				 EditTextDof.setText(new StringBuilder().append(year)
						 .append("-").append(month + 1).append("-").append(day));
			 } else if(cur==2) {
				 EditTextAnniversaryDate.setText(new StringBuilder().append(year)
						 .append("-").append(month + 1).append("-").append(day));
			 }else{
				 EditTextFirstChildBirthday.setText(new StringBuilder().append(year)
						 .append("-").append(month + 1).append("-").append(day));
			 }

		 }
	 };


	 /**
	  * The request codes tie the choices to `onActivityResult`: 1 for the camera and 2 for the
	  * gallery.
	  */
	 public void selectImage() {
		 final CharSequence[] options = {"Take Photo", "Choose from Gallery","Cancel"};
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Add Photo");
		 builder.setItems(options, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int item) {
				 if (options[item].equals("Take Photo"))
				 {
					 Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

					 intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					 // The photo goes to a timestamped file in the public Pictures folder. Its
					 // path is saved before launch because a camera given `EXTRA_OUTPUT` returns
					 // the picture in that file rather than in the result intent.
					 File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					 pictures.mkdirs();
					 File photo = new File(pictures, "photo_" + System.currentTimeMillis() + ".jpg");
					 cameraImagePath = photo.getAbsolutePath();
					 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

					 startActivityForResult(intent, 1);
				 }
				 else if (options[item].equals("Choose from Gallery"))
				 {
					 Intent intent = new Intent();
					 intent.setType("image/*");
					 intent.setAction(Intent.ACTION_GET_CONTENT);
					 // The chooser lets the user pick which app supplies the image; the result
					 // comes back as a content URI.
					 startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
				 }
				 else if (options[item].equals("Cancel")) {
					 dialog.dismiss();
				 }
			 }
		 });
		 builder.show();
	 }


	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 Log.i("Execated here", "Execuated HEre");
		 // A cancelled or failed result changes nothing, so any earlier photo stays selected.
		 if (resultCode == RESULT_OK)
		 {
			 if (requestCode ==1)
			 {
				 if (cameraImagePath != null)
				 {
					 // The camera wrote the photo to the file it was given, which is both preview
					 // and upload.
					 String imagePath	= cameraImagePath;
					 Log.i("Image Path ==>", ""+imagePath);
					 final_image_profile=imagePath;

					 Picasso.with(getApplicationContext()).load(new File(imagePath)).into(ImageViewPhoto);

					 isImageSelect=true;
				 }
			 }
			 else if (requestCode == 2)
			 {
				 Log.i("Execated here request code 2", "Execuated HEre request code 2");
				 // The gallery's choice arrives as a URI, which `getPath` turns into a file path
				 // that can be read and uploaded.
				 Uri selectedImageUri = data.getData();
				 String capturedImage = getPath(selectedImageUri);
				 Log.i("image", ""+capturedImage);
				 // When no path can be found, the earlier selection, if any, is kept.
				 if (capturedImage == null) {
					 Toast.makeText(getApplicationContext(), "Image not available", Toast.LENGTH_SHORT).show();
					 return;
				 }
				 final_image_profile=capturedImage;
				 File f = new File(capturedImage);
				 Picasso.with(getApplicationContext()).load(f).into(ImageViewPhoto);
				 isImageSelect=true;
			 }
		 }
	 }

	 /**
	  * Resolves a content URI to a file path through the media DATA column, using the first row.
	  * If the query returns no cursor, it falls back to the URI's own path; without a DATA value,
	  * the image is copied into the cache. A null URI returns null.
	  */
	 public String getPath(Uri uri) {
		 String path = null;
		 if (null != uri) {
			 String[] projection = {MediaStore.Images.Media.DATA};
			 // `managedQuery` hands the cursor's lifecycle to the activity, which is why it is not
			 // closed here.
			 Cursor cursor = managedQuery(uri, projection, null, null, null);
			 if (null != cursor) {
				 int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				 // `getColumnIndex` gives -1 when the column is absent, and `moveToFirst` is false
				 // on an empty result; either leaves `path` null.
				 if (column_index >= 0 && cursor.moveToFirst()) {
					 path = cursor.getString(column_index);
				 }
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
	  * Joins the lines with no separator, so newlines in the reply are dropped. The reader is
	  * closed even if reading throws, and a null reader gives "".
	  */
	 public String convertStreamToString(BufferedReader reader) throws IOException {
		 Log.i("INSIDE CONVERT TO STREAM", "================ ");
		 String result = "";
		 if (reader != null) {
			 Log.i("INSIDE NOT NULL ", "================ ");
			 StringBuilder sb = new StringBuilder();
			 String line = null;
			 try {
				 while ((line = reader.readLine()) != null) {
					 sb.append(line);
				 }
			 } finally {
				 reader.close();
			 }
			 Log.i("INSIDE NOT NULL ", "================ " + sb.toString());
			 result = sb.toString();
		 }
		 return result;
	 }

	 // Async task that sends the new doctor to the server
	 public class AddDoctorAsync extends AsyncTask<String, Void, Void> {

		 private ProgressDialog pDialog;
		 /**
		  * Codes for `msg.what`, sent from `onPostExecute` to `resultHandler`.
		  */
		 private final int SUCCESS = 50001;
		 private final int FAILURE = 60001;
		 /**
		  * Set by either request path; it stays null when the request or JSON parsing fails, and
		  * `onPostExecute` checks for that.
		  */
		 private JSONObject jobjrecived;
		 private String response;
		 HttpURLConnection connection = null;
		 DataOutputStream outputStream = null;
		 DataInputStream inputStream = null;

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Runs on the UI thread before `doInBackground`; `onPostExecute` dismisses the same
			 // progress dialog.
			 CustomClass.ShowProgressDialog(AddDoctor.this);
		 }
		 String requirdFileName;

		 /**
		  * Returns the last "/"-separated part of the path, for example "photo_17.jpg" from
		  * "/storage/emulated/0/Pictures/photo_17.jpg". An empty string, or one made only of
		  * slashes, gives "".
		  */
		 public String getFileName(String recivedFilePath) {
			 String fileName = "";
			 String url=recivedFilePath;
			 StringTokenizer tokenizer = new StringTokenizer(url, "/");
			 while (tokenizer.hasMoreElements()) {
				 fileName = tokenizer.nextToken();
				 Log.i("FileName==>", ""+fileName);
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
					 job.put("doctor_sap", params[9]);

					 Log.i("Checked radio id ==>", ""+checkedRadioIndex);

					 if (checkedRadioIndex==0){
						 job.put("doctor_status","Married");
					 }else {
						 job.put("doctor_status","Single");
					 }

					 // The server gets "no_image.jpg" when no photo was chosen. Otherwise it gets
					 // only the file name, while the file's bytes travel in the multipart body.
					 if (!isImageSelect){
						 job.put("doctor_image","no_image.jpg");
					 }else {

						 String image_fileName = getFileName(final_image_profile);
						 job.put("doctor_image", "" + image_fileName);

						 Log.i("Requrid file name ==>", "" + image_fileName);}



				 } catch (JSONException e) {

				 }



				 // Both paths put the whole JSON, URL-encoded, straight after the base address
				 // from resources. Without a photo, `RestJsonClient.connect` makes the request and
				 // returns the parsed reply.
				 if (!isImageSelect) {
					 String baseUrl = getResources().getString(R.string.AddDoctor);
					 String EncodeBody = URLEncoder.encode(job.toString());
					 String url1 = baseUrl + EncodeBody;
					 Log.i("URL_IS", "============== " + EncodeBody);
					 Log.i("URL_IS", "============== " + url1);
					 jobjrecived = RestJsonClient.connect(url1);

				 } else {

					 // These assign the activity-level fields `baseUrl` and `url1`, not locals.
					 baseUrl = getResources().getString(R.string.AddDoctor);
					 String EncodeBody = URLEncoder.encode(job.toString());
					 url1 = baseUrl + EncodeBody;
					 Log.i("URL_IS", "============== " + EncodeBody);
					 Log.i("URL_IS", "============== " + url1);

					 // Multipart POST of the selected image file
					 String lineEnd = "\r\n";
					 String twoHyphens = "--";
					 String boundary = "*****";

					 Log.i("DEVTAG\t", "============== 1");
					 int bytesRead, bytesAvailable, bufferSize;
					 byte[] buffer;
					 // Each read is capped at 1 MiB, so a large image is sent in pieces rather
					 // than loaded whole.
					 int maxBufferSize = 1024 * 1024;

					 Log.i("DEVTAG\t", "============== 2");
					 FileInputStream fileInputStream = null;
					 try {
						 fileInputStream = new FileInputStream(new File("" + final_image_profile));

						 URL url = new URL(url1);
						 Log.i("updated_url", "" + url);
						 System.out.println("the vgalud of fldjfdslkjflsdk lurl dslifal " + url);


						 connection = (HttpURLConnection) url.openConnection();

						 Log.i("DEVTAG\t", "============== 3");

						 connection.setDoInput(true);
						 connection.setDoOutput(true);
						 connection.setUseCaches(false);

						 Log.i("DEVTAG\t", "============== 4");
						 connection.setRequestMethod("POST");
						 connection.setRequestProperty("Connection", "Keep-Alive");
						 connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

						 Log.i("DEVTAG\t", "============== 5");

						 outputStream = new DataOutputStream(connection.getOutputStream());
						 outputStream.writeBytes(twoHyphens + boundary + lineEnd);
						 Log.i("DEVTAG\t", "==============6");
						 // The part is named doctor_image, and its filename attribute carries the
						 // full stored path.
						 outputStream.writeBytes("Content-Disposition: form-data; name=\"doctor_image\";filename=\"" + final_image_profile + "\"" + lineEnd);
						 outputStream.writeBytes(lineEnd);


						 Log.i("DEVTAG\t", "============== 7");
						 // Each pass reads up to the smaller of the available bytes and 1 MiB; the
						 // loop ends when a read returns 0 or -1.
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

						 // Asking for the input stream completes the request and waits for the
						 // server's reply.
						 BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						 Log.d("BuffrerReader", "" + in);
						 Log.i("DEVTAG\t", "============== 8" + in);
						 response = convertStreamToString(in);
						 // `new JSONObject` throws if the reply is not JSON. The catch below then
						 // runs and `jobjrecived` stays null.
						 jobjrecived = new JSONObject(response);
						 Log.i("DEVTAG\t", "============== ABC " + response);
						 Log.i("DEVTAG\t", "============== 9 " + response);
						 if (in != null) {
							 Log.i("=============3", "@@@@@   3" + response);
							 Log.i("=============3", "@@@@@   3" + jobjrecived);

							 Log.e("FINAL_RESPONSE-LENGTH", "" + response.length());
							 Log.i("FINAL_RESPONSE", response);

						 }

						 connection.getResponseCode();
						 connection.getResponseMessage();

						 // close the streams
						 fileInputStream.close();
						 outputStream.flush();
						 outputStream.close();
					 } catch (Exception e) {
						 e.printStackTrace();
					 } finally {
						 // released whether the upload went through or failed
						 if (fileInputStream != null) fileInputStream.close();
						 if (outputStream != null) outputStream.close();
						 if (connection != null) connection.disconnect();
					 }
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 return null;
		 }

		 public AddDoctorAsync() {
			 super();
		 }

		 /**
		  * The no-argument `Handler` binds to the looper of the thread that builds the task, the
		  * UI thread in the submit click, so these messages run on the main thread.
		  */
		 public Handler resultHandler = new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
				 super.handleMessage(msg);
				 // The success dialog's OK button closes the activity with the same slide
				 // animation used for back.
				 if (msg.what == SUCCESS) {
					 new AlertDialog.Builder(AddDoctor.this)
							 .setMessage("Doctor added successfully. Kindly note SAP code will not be editable.")
							 .setIcon(android.R.drawable.ic_dialog_alert)
							 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								 @Override
								 public void onClick(DialogInterface dialog, int which) {
									 AddDoctor.this.finish();
									 overridePendingTransition(R.anim.right_in, R.anim.left_out);
								 }
							 })
							 .show();
				 }
				 // A failure reply is shown as a SAP code problem; no other cause is reported
				 // here.
				 if (msg.what == FAILURE) {
					 Toast.makeText(getApplicationContext(), "Please enter another SAP code", Toast.LENGTH_SHORT).show();
				 }
			 }
		 };

		 @Override
		 protected void onPostExecute(Void result) {
			 CustomClass.DismissProgressDialog(AddDoctor.this);
			 Log.i("inside post execute ", "================= ");
			 Log.i("INSIDE POST EXECUTE", "============== " + result);
			 // no response object when the request failed
			 if (jobjrecived == null) {
				 Toast.makeText(getApplicationContext(), "Problem to add doctor. Please try again", Toast.LENGTH_SHORT).show();
				 return;
			 }
			 try {
				 // A reply without a "response" key throws `JSONException`, which is caught below,
				 // and no message is sent.
				 String resultchecker = jobjrecived.getString("response");
				Log.i("resultchecker", "  "+resultchecker);

				 // Only the exact string "failure" counts as a rejection; any other value is
				 // treated as success.
				 if(resultchecker.equals("failure")){
					 Log.i("TAG", "====================== in side if");
					 Message msg = new Message();
					 msg.what = FAILURE;
					 resultHandler.sendMessage(msg);
				 }else{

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
	  * Written only by the photo path of `doInBackground`, which reuses them across submits.
	  */
	 String baseUrl,url1;

}
