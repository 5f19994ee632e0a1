/*
 * Shows the signed-in employee's profile and lets them replace its photo. On creation,
 * MyProfileAsync sends the employee code and type from default shared preferences to the server
 * and fills the text views and photo from the reply. Tapping the photo opens a camera or gallery
 * picker; onActivityResult resolves the chosen image to a file path, stores it in
 * final_image_profile, previews it and starts UpdateProfilePicture. That task uploads the file as
 * multipart form data and reads that same field from its background thread. Each task hands its
 * parsed JSON reply to its own Handler, which updates the UI.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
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
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity {

    /**
     * Filled from the profile reply; with several objects in the "message" array, the last
     * object's values are the ones left showing.
     */
    TextView textViewTitle,textViewName,textViewEmployeeCode,textViewMobileNumber,
            textViewASM,textViewRSM,textViewZSM,textViewHQ;
    ImageView imageViewBack;
    CircularImageView imageViewProfile;
/**
 * Path of the image to upload, set in onActivityResult before UpdateProfilePicture runs; the
 * task's background thread reads it for the file name, the multipart filename and the bytes.
 */
String final_image_profile;
    // The file that the camera is asked to write the photo to
    String cameraImagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Must run after setContentView and before the listeners below are attached; otherwise the
        // view fields are still null.
        intialize();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        MyProfileAsync myProfileAsync=new MyProfileAsync();
        // The order matters: doInBackground reads params[0] as the employee code and params[1] as
        // the user type; either one falls back to an empty string when it is absent from
        // preferences.
        myProfileAsync.execute(settings.getString(CustomClass.EMPLOYEE_CODE, ""), settings.getString(CustomClass.TYPE, ""));
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing animation replaces the default one,
                // matching onBackPressed.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
    }
    /**
     * Binds every view field by id; the title is set here because the back-bar layout is shared.
     */
    public void intialize()
    {
        textViewTitle= findViewById(R.id.TextViewTitleBack);
        imageViewBack= findViewById(R.id.ImageViewBack);
        textViewTitle.setText("My Profile");
        imageViewProfile= findViewById(R.id.imageViewProfile);

        textViewName= findViewById(R.id.textViewName);
        textViewEmployeeCode= findViewById(R.id.textViewEmployeeCode);
        textViewMobileNumber= findViewById(R.id.textViewMobileNumber);
        textViewASM = findViewById(R.id.textViewASM);
        textViewRSM= findViewById(R.id.textViewRSM);
        textViewZSM= findViewById(R.id.textViewZSM);
        textViewHQ= findViewById(R.id.textViewHQ);

    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Offers camera or gallery; request code 1 and 2 started here are the ones onActivityResult
     * branches on.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their label text, so changing a label in the array needs
                // the same change in these comparisons.
                if (items[item].equals("Take Photo")) {


                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictures.mkdirs();
                    // The millisecond timestamp makes each capture a new file, for example
                    // photo_<millis>.jpg in the public Pictures folder.
                    File photo = new File(pictures, "photo_" + System.currentTimeMillis() + ".jpg");
                    // Kept in a field because the camera writes to the EXTRA_OUTPUT file, and
                    // onActivityResult reads the path from here rather than from the returned
                    // intent.
                    cameraImagePath = photo.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    startActivityForResult(intent, 1);
                } else if (items[item].equals("Choose from Gallery")) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser wraps the GET_CONTENT intent; the picked item comes back as a
                    // content or file Uri in the result data.
                    startActivityForResult(Intent.createChooser(i,"Select Picture"), 2);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("Execated here","Execuated HEre");
        // Cancelled or failed picks fall through with nothing changed, so the previous photo and
        // final_image_profile stay as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {

                // Null when no camera capture was started in this instance of the activity, so
                // there is no path to preview or upload.
                if (cameraImagePath != null) {

                    // The camera wrote the photo to the file it was given, which is both preview
                    // and upload.
                    String capturedImageFilePath = cameraImagePath;
                    Log.i("Image Path ==>", "" + capturedImageFilePath);
                    // doInBackground of UpdateProfilePicture reads this field, so it must be set
                    // before the task is executed.
                    final_image_profile=capturedImageFilePath;

                    Picasso.with(getApplicationContext()).load(new File(capturedImageFilePath)).into(imageViewProfile);

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    UpdateProfilePicture asyncTask = new UpdateProfilePicture();
                    // This branch starts the upload with no network check; the gallery branch
                    // below checks first.
                    asyncTask.execute(settings.getString(CustomClass.EMPLOYEE_CODE, ""), settings.getString(CustomClass.TYPE, ""));

                }
            }
            else if (requestCode == 2) {
                Log.i("Execated here request code 2","Execuated HEre request code 2");
                // The gallery result carries the chosen image only as a Uri, which getPath turns
                // into a file path the upload can open.
                Uri selectedImageUri = data.getData();
                String capturedImageFilePath = getPath(selectedImageUri);
                Log.i("image","" + capturedImageFilePath);
                // Stops before final_image_profile is changed, so a failed resolution never
                // uploads a stale or null path.
                if (capturedImageFilePath == null) {
                    Toast.makeText(getApplicationContext(),"Image not available",Toast.LENGTH_SHORT).show();
                    return;
                }
                final_image_profile=capturedImageFilePath;
                File f =new File(capturedImageFilePath);


                Picasso.with(getApplicationContext()).load(f).into(imageViewProfile);

                // The preview above is shown either way; only the upload waits on connectivity.
                if(RestJsonClient.isNetworkAvailable(getApplicationContext()))
                {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    UpdateProfilePicture asyncTask = new UpdateProfilePicture();
                    asyncTask.execute(settings.getString(CustomClass.EMPLOYEE_CODE, ""), settings.getString(CustomClass.TYPE, ""));

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Network not available",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Returns null for a null uri. When the query gives no cursor, it falls back to the uri's own
     * path. Otherwise it reads the DATA column of the first row; without one, the image is copied
     * into the cache.
     */
    public String getPath(Uri uri) {


        // Stays null, and is returned as null, when uri is null.
        String path = null;

        if(uri!=null) {

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            if (cursor != null) {

                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
                // false on an empty cursor; both leave path null for the cache copy below.
                if (column_index >= 0 && cursor.moveToFirst())
                    path = cursor.getString(column_index);
                if (path == null)
                    path = CustomClass.copyToCache(this, uri);
            } else
                path = uri.getPath();
        }
        return path;
    }
    /**
     * Fetches the profile: the request JSON is URL-encoded and appended to the MyProfile string
     * resource, and the parsed reply is passed to onPostExecute.
     */
    public class MyProfileAsync extends AsyncTask<String, Void, JSONObject> {

        private ProgressDialog pDialog;
        /**
         * Only used to tell the two message kinds apart in resultHandler; UpdateProfilePicture
         * reuses the same values, but each task has its own handler.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        /**
         * Holds the reply so resultHandler, which runs after onPostExecute returns, can read the
         * "message" array.
         */
        private JSONObject  jobjrecived;
        private JSONObject response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(MyProfile.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Create JSON Object for request.
            try {
                JSONObject job = new JSONObject();
                // A JSONException here is swallowed, so the request is still sent, just without
                // the keys that failed.
                try {

                    job.put("emp_id", params[0]);
                    job.put("usertype",params[1]);


                } catch (JSONException e) {

                }


                String baseUrl = MyProfile.this.getResources().getString(R.string.MyProfile);
                // Encodes the whole JSON text, so {"emp_id":"E1"} becomes
                // %7B%22emp_id%22%3A%22E1%22%7D, which can then be concatenated straight onto the
                // URL.
                String EncodeBody = URLEncoder.encode(job.toString());
                String url = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url);

                response = RestJsonClient.connect(url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // response is left null when building or sending the request throws, and onPostExecute
            // then returns early.
            return response;
        }


        @Override
        protected void onPostExecute(JSONObject result) {


            super.onPostExecute(result);
            // Dismissed before the null check so the dialog closes on failure as well.
            CustomClass.DismissProgressDialog(MyProfile.this);

            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);

            // request failed, nothing to show
            if (result == null) {
                return;
            }

            try {
                jobjrecived = result;
                // A reply without a "response" key throws here, and the catch below sends no
                // message, so the screen keeps its empty views.
                String resultchecker = result.getString("response");
                Log.i("resultchecker", "  "+ resultchecker);
                // Any value other than "failure" counts as success.
                if (resultchecker.equals("failure"))
                {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = FAILURE;
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    resultHandler.sendMessage(msg);
                }
            }catch(JSONException e1) {
                e1.printStackTrace();
            }
        }

        /**
         * Built when the task object is created; the tasks are created on the main thread in
         * onCreate and onActivityResult, so this handler runs on the main thread and may touch
         * views.
         */
        public Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == SUCCESS) {

                    String image=null;

                    // A missing key stops the loop and skips the photo load; views already set
                    // keep their new text.
                    try {
                        JSONArray jsonArray = jobjrecived.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);


                            textViewName.setText(singleobject.getString("users_name"));
                            textViewEmployeeCode.setText(singleobject.getString("user_empid"));
                            textViewMobileNumber.setText(singleobject.getString("users_mobile"));
                            textViewASM.setText(singleobject.getString("asm_name"));
                            textViewRSM.setText(singleobject.getString("rsm_name"));
                            textViewZSM.setText(singleobject.getString("zsm_name"));
                            textViewHQ.setText(singleobject.getString("city_name"));
                            image= singleobject.getString("user_photo");

                        }
                        // The placeholder shows until the photo named by the last array element
                        // finishes loading.
                        Picasso.with(getApplicationContext()).
                                load("http://profiles.example/User_photo/"+image).
                                placeholder(R.drawable.profile1).
                                into(imageViewProfile);

                    }catch (Exception e)
                    {

                    }


                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(MyProfile.this);
                    Toast.makeText(getApplicationContext(), "User name and password not match", Toast.LENGTH_SHORT).show();
                }
            }
        };

    }
    /**
     * Joins lines with no separator, so "a\nb" becomes "ab"; this is enough for a JSON body. The
     * reader is closed even if reading fails, and a null reader yields an empty string.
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
     * Uploads final_image_profile as one multipart part named user_photo. The employee code, user
     * type and bare file name go as encoded JSON on the UploadProfileImage URL, and the JSON reply
     * is kept in jobjrecived.
     */
    public class UpdateProfilePicture extends AsyncTask<String, Void, Void> {

        private ProgressDialog pDialog;
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        private JSONObject jobjrecived;
        private String response;
        String requirdFileName;
        /**
         * Held as fields so the finally block in doInBackground can close and disconnect them
         * whichever step failed.
         */
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(MyProfile.this);
        }


        /**
         * Returns the last "/"-separated token: "/storage/emulated/0/Pictures/photo_1.jpg" gives
         * "photo_1.jpg". Empty tokens between repeated slashes are skipped, and a path with no
         * tokens gives "".
         */
        public String getFileName(String recivedFilePath) {
            String url = recivedFilePath;
            StringTokenizer tokenizer = new StringTokenizer(url, "/");
            String fileName = "";


            while (tokenizer.hasMoreElements())
            {
                fileName = tokenizer.nextToken();
                Log.i("FileName==>", ""+ fileName);
            }

            return fileName;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    // final_image_profile must already be set, which onActivityResult does before
                    // executing this task.
                    String file_name = getFileName(final_image_profile);

                    job.put("emp_id", "" + params[0]);
                    job.put("user_type", "" + params[1]);
                    job.put("user_photo", "" + file_name);
                } catch (JSONException e) {
                }


                String baseUrl = MyProfile.this.getResources().getString(R.string.UploadProfileImage);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);


                // The body written below is --*****, CRLF, the part header, a blank line, the file
                // bytes, CRLF, then --*****-- and CRLF to close the multipart body.
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                Log.i("ALEXSMITH\t","============== 1");

                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // Caps each read at 1,048,576 bytes, so a large image is sent in chunks rather
                // than loaded whole.
                int maxBufferSize = 1024 * 1024 * 1;
                Log.i("ALEXSMITH\t","============== 2");

                FileInputStream fileInputStream = null;
                try {

                    fileInputStream = new FileInputStream(new File(""+ final_image_profile));


                    URL url = new URL(url1);
                    Log.i("updated_url",""+url);

                    System.out.println("the vgalud of fldjfdslkjflsdk lurl dslifal "+url);

                    connection = (HttpURLConnection) url.openConnection();
                    Log.i("ALEXSMITH\t","============== 3");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);

                    Log.i("ALEXSMITH\t","============== 4");
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    Log.i("ALEXSMITH\t","============== 5");
                    outputStream = new DataOutputStream(connection.getOutputStream());

                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    Log.i("ALEXSMITH\t","==============6");

                    // The part's filename carries the full path, while the URL's user_photo field
                    // carries only the last segment from getFileName.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"user_photo\";filename=\"" + final_image_profile +"\""+ lineEnd);
                    outputStream.writeBytes(lineEnd);

                    Log.i("ALEXSMITH\t","============== 7");

                    // available() gives the bytes left in the file, so the buffer is sized once to
                    // the smaller of that and 1 MiB; later reads only shrink.
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);

                    buffer = new byte[bufferSize];
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                    // For a 2,621,440-byte file the reads are 1,048,576, 1,048,576 and 524,288
                    // bytes. Then available() is 0, a zero-length read returns 0, and the loop
                    // ends. An empty file writes no bytes.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


                    // Getting the input stream sends the request and waits for the reply; an HTTP
                    // error status makes it throw, so jobjrecived stays null.
                    BufferedReader in = new BufferedReader(new InputStreamReader( connection.getInputStream()));
                    Log.d("BuffrerReader", "" + in);

                    Log.i("ALEXSMITH\t","============== 8" + in);

                    response = convertStreamToString(in);
                    // A body that is not valid JSON throws here, leaving jobjrecived null, and
                    // onPostExecute then returns without a message.
                    jobjrecived = new JSONObject(response);
                    Log.i("ALEXSMITH\t", "============== ABC " + response);
                    Log.i("ALEXSMITH\t", "============== 9 " + response);

                    if (in != null) {
                        Log.i("=============3", "@@@@@   3" + response);
                        Log.i("=============3", "@@@@@   3" + jobjrecived);
                        Log.e("FINAL_RESPONSE-LENGTH", "" + response.length());
                        Log.i("FINAL_RESPONSE", response);

                    }
                    // Response Code and  Message
                    connection.getResponseCode();
                    connection.getResponseMessage();
                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();


                } catch (Exception ex)
                {
                    ex.printStackTrace();
                } finally {
                    // released whether the upload went through or failed
                    if (fileInputStream != null) fileInputStream.close();
                    if (outputStream != null) outputStream.close();
                    if (connection != null) connection.disconnect();
                }

            } catch (Exception ex)
            {


            }
            // The outcome is passed through the jobjrecived field, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            CustomClass.DismissProgressDialog(MyProfile.this);
           Log.i("inside post execute ", "================= ");

            Log.i("INSIDE POST EXECUTE", "============== " + result);

            // upload failed before any response was parsed
            if (jobjrecived == null) {
                return;
            }

            try {
                // The upload reply uses the same "response" convention as the profile fetch:
                // "failure" or anything else.
                String resultchecker = jobjrecived.getString("response");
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
         * Shows a confirmation on success; a FAILURE message produces no visible feedback.
         */
        public Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    new AlertDialog.Builder(MyProfile.this)
                            .setMessage("Profile image updated successfully. ")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Log.i("fafasf","Image uploaded succesfully");
                                }
                            }).show();

                }
                if (msg.what == FAILURE) {

                }
            }
        };

    }

}
