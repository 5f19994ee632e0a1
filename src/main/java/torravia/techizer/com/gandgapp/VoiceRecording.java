/*
 * Records microphone audio into one fixed file on external storage, plays that file back and
 * uploads it under a user-entered title. onClick routes each tap by view id: the record toggle
 * starts or stops a MediaRecorder, the play toggle starts or stops a MediaPlayer on the same path,
 * and submit starts SendVoiceRecording. The recorder and player live in fields shared by those
 * handlers, onBackPressed and onDestroy, so each new recording or playback first releases the
 * previous recorder. The upload task puts JSON metadata in the URL, streams the file as a
 * multipart body, then shows its outcome through a Handler on the UI thread.
 */
package torravia.techizer.com.gandgapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import torravia.techizer.com.gandgapp.extra.CustomClass;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the record and play toggles and both buttons; the back
 * icon gets its own listener in onCreate.
 */
public class VoiceRecording extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener {


    Button btnSubmit, btnCancel;
    ToggleButton toggleButtonRecord, toggleButtonPlay;
    TextView TextViewTapToRecord, textViewTitle;
    ImageView imageViewBack;
    EditText editTextTitle;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Set once in initalize; the recorder writes here, the player reads here, and
     * recordingFilePath holds the same path for the upload.
     */
    private String OUT_PUT_FILE;
    String url = "http://programmerguru.com/android-tutorial/wp-content/uploads/2013/04/hosannatelugu.mp3";
    String recordingFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_recording);
        initalize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceRecording.this.finish();
            }
        });
        toggleButtonRecord.setOnClickListener(this);
        toggleButtonPlay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any playback as the screen closes; the player itself is released later in
        // onDestroy.
        btnStopPlaying();
    }   // onBackPressed()

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees both native media objects when the activity ends, whether or not they were ever
        // created.
        ditchMediaRecorder();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }   // onDestroy()

    public void initalize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        // Every recording overwrites this one file, so only the latest take can be played or
        // uploaded.
        OUT_PUT_FILE = Environment.getExternalStorageDirectory() + "/MRAudio.mp3";
        recordingFilePath = OUT_PUT_FILE;
        textViewTitle.setText("Voice Recording");
        editTextTitle = findViewById(R.id.EditTextTitle);
        toggleButtonRecord = findViewById(R.id.ToggleRecord);
        toggleButtonPlay = findViewById(R.id.TogglePlay);
        TextViewTapToRecord = findViewById(R.id.TextViewTapToRecord);
        btnCancel = findViewById(R.id.ButtonCancel);
        btnSubmit = findViewById(R.id.ButtonSubmit);

    } // initalize()

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ToggleRecord:
                // The branch follows the toggle's displayed text, which has already flipped when
                // the click arrives; it must read exactly on or off, otherwise the tap does
                // nothing.
                String toggleText = toggleButtonRecord.getText().toString();
                if (toggleText.equals("on")) {
                    beginRecording();
                    TextViewTapToRecord.setTextColor(Color.RED);
                    TextViewTapToRecord.setBackgroundColor(Color.BLUE);
                    TextViewTapToRecord.setText("Recording.....");
                    Animation animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.blink);
                    TextViewTapToRecord.startAnimation(animBlink);
                    // Playback is hidden while recording and shown again when recording stops, so
                    // the file is not opened while it is being written.
                    toggleButtonPlay.setVisibility(View.GONE);

                } else if (toggleText.equals("off")) {
                    btnStopRecording();
                    TextViewTapToRecord.setText("Tap icon to record");
                    TextViewTapToRecord.setTextColor(Color.BLACK);
                    // A zero alpha makes the background fully transparent again after the blue
                    // recording highlight.
                    TextViewTapToRecord.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    toggleButtonPlay.setVisibility(View.VISIBLE);
                    TextViewTapToRecord.clearAnimation();

                }
                break;
            case R.id.TogglePlay:
                String toggleText1 = toggleButtonPlay.getText().toString();
                if (toggleText1.equals("on")) {
                    btnPlayRecording();
                } else if (toggleText1.equals("off")) {
                    btnStopPlaying();
                }
                break;
            case R.id.ButtonSubmit:
                // An empty title stops the upload and marks the field with an error.
                if (editTextTitle.getText().toString().isEmpty()) {
                    editTextTitle.setError("Please Enter title");
                } else {
                    SharedPreferences sharedPreferences = PreferenceManager.
                            getDefaultSharedPreferences(VoiceRecording.this);
                    // Arguments in order: employee code and user type from default preferences
                    // (empty string when absent), the title, and the title plus .mp3; for a title
                    // Visit the last two become std_title Visit and std_detail Visit.mp3.
                    new SendVoiceRecording().execute(sharedPreferences.getString(
                                    CustomClass.EMPLOYEE_CODE, ""),
                            sharedPreferences.getString(CustomClass.TYPE, ""),
                            editTextTitle.getText().toString(),
                            editTextTitle.getText().toString() + ".mp3");
                }

                break;
        } // switch()
    } // onClick()

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    } // onPrepared()

    private void beginRecording() {
        // Releases a recorder left from an earlier take before replacing the field with a new one.
        ditchMediaRecorder();
        File outFile = new File(OUT_PUT_FILE);
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires the source, then the output format, then the encoder and output
        // file, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(OUT_PUT_FILE);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // nothing records, so there is nothing to stop later
            ditchMediaRecorder();
            // Clearing the field makes btnStopRecording skip stop after a failed start.
            mediaRecorder = null;
            Toast.makeText(getApplicationContext(), "Unable to record", Toast.LENGTH_SHORT).show();
        }   // try-catch()
    }   // beginRecording()

    /**
     * Release leaves the field pointing at the freed recorder; callers that need null, such as the
     * failure path in beginRecording, clear it themselves.
     */
    private void ditchMediaRecorder() {
        if (mediaRecorder != null)
            mediaRecorder.release();
    }   // ditchMediaRecorder()

    private void btnStopRecording() {
        // Stopping finalises the file so it can be played or uploaded; the null check covers a
        // recording that never started.
        if (mediaRecorder != null)
            mediaRecorder.stop();
    }   // btnStopRecording()

    private void btnPlayRecording() {
        // Frees the recorder before playing the file it wrote.
        ditchMediaRecorder();
        // the player of the last play is released before the next one
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            // prepare is synchronous here, so start can follow at once; if the file cannot be
            // opened the IOException is logged and nothing plays.
            mediaPlayer.setDataSource(OUT_PUT_FILE);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }   // try-catch()

    }   // btnPlayRecording()

    private void btnStopPlaying() {
        // Only stops the player; it is released at the next play or in onDestroy.
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    /**
     * Joins all lines with no separator between them, so a reply split as {"ok": and 1} comes back
     * as {"ok":1}; the reader is closed in finally even when reading throws, and a null reader
     * yields an empty string.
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
    } // convertStreamToString()

    /**
     * Uploads the recording off the UI thread; doInBackground stores the reply in response and
     * jobjrecived, which onPostExecute then reads on the UI thread to decide what to show.
     */
    public class SendVoiceRecording extends AsyncTask<String, Void, Void> {
        /**
         * These values must equal the literals 50001 and 60001 that onPostExecute puts in
         * msg.what, or the handler matches neither.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        String requirdFileName;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;
        private JSONObject jobjrecived;
        private ProgressDialog pDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it.
            CustomClass.ShowProgressDialog(VoiceRecording.this);
        }   // onPreExecute()

        /**
         * Returns the text after the last slash: /storage/emulated/0/MRAudio.mp3 gives
         * MRAudio.mp3, a path without slashes comes back whole, and an empty or all-slash path
         * gives an empty string.
         */
        public String getFileName(String recivedFilePath) {
            String fileName = "";
            StringTokenizer tokens = null;
            String url = recivedFilePath;
            tokens = new StringTokenizer(url, "/");
            while (tokens.hasMoreElements()) {
                fileName = tokens.nextToken();
                Log.i("FileName==>", "" + fileName);
            }
            return fileName;
        }   // getFileName()

        @Override
        protected Void doInBackground(String... params) {
            try {
                JSONObject job = new JSONObject();
                try {
                    String fileNmae = getFileName(recordingFilePath);

                    // Keys are filled straight from the execute arguments, so their order in
                    // onClick decides which value each key gets.
                    job.put("emp_id", params[0]);
                    job.put("user_type", params[1]);
                    job.put("std_title", params[2]);
                    job.put("std_detail", params[3]);

                } catch (JSONException e) {
                }
                // The metadata travels in the query, not the body: the base URL from resources is
                // followed by the URL-encoded JSON, so {"emp_id":"E1"} becomes
                // %7B%22emp_id%22%3A%22E1%22%7D.
                String baseUrl = getResources().getString(R.string.AddVoiceRecording);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url);
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // The Content-Type header below must carry this same boundary, since the server
                // splits the body on it.
                String boundary = "*****";
                Log.i("UPLOADER\t", "============== 1");
                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // Caps each chunk at 1 MiB, 1048576 bytes.
                int maxBufferSize = 1 * 1024 * 1024;
                Log.i("UPLOADER\t", "============== 2");
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(new File("" + recordingFilePath));
                    URL urls = new URL(url);
                    Log.i("updated_url", "" + urls);
                    System.out.println("the vgalud of fldjfdslkjflsdk lurl dslifal " + urls);
                    connection = (HttpURLConnection) urls.openConnection();
                    Log.i("UPLOADER\t", "============== 3");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    Log.i("UPLOADER\t", "============== 4");
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    Log.i("UPLOADER\t", "============== 5");
                    outputStream=new DataOutputStream(connection.getOutputStream());
                    // The body is one part: --***** and CRLF, the disposition header, a blank
                    // line, the raw file bytes, then CRLF and the closing --*****-- line.
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                    Log.i("UPLOADER\t", "==============6");
                    // The part is named std_detail and its filename is the full local path, not
                    // just the name from getFileName.
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"std_detail\";filename=\""
                                    + recordingFilePath + "\"" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    Log.i("UPLOADER\t", "============== 7");
                    // Each chunk is the smaller of the bytes still available and 1 MiB: a 2.5 MiB
                    // file goes out as 1, 1 and 0.5 MiB, then available returns 0, a zero-length
                    // read returns 0 and the loop ends; an empty file sends no bytes. The buffer
                    // is sized for the first chunk, which is never smaller than a later one.
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    } // while
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    // Opening the input stream sends the request and blocks until the server
                    // answers.
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    Log.d("BuffrerReader", "" + in);
                    Log.i("UPLOADER\t", "============== 8" + in);
                    response = convertStreamToString(in);
                    // A reply that is not a JSON object throws here, skips to the catch and leaves
                    // jobjrecived null, which onPostExecute reports as a failure.
                    jobjrecived = new JSONObject((response));
                    Log.i("UPLOADER\t", "============== ABC " + response);
                    Log.i("UPLOADER\t", "============== 9 " + response);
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
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // released whether the upload went through or failed
                    if (fileInputStream != null) fileInputStream.close();
                    if (outputStream != null) outputStream.close();
                    if (connection != null) connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The outcome is passed through the task's fields rather than the return value.
            return null;
        }   // doInBackground()

        @Override
        protected void onPostExecute(Void result) {
            CustomClass.DismissProgressDialog(VoiceRecording.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            // no parsed reply when the upload failed
            if (jobjrecived == null) {
                Toast.makeText(getApplicationContext(), "Problem to send the voice recording", Toast.LENGTH_SHORT).show();
                return;
            }
            String resultchecker = null;
            try {
                // A response value of failure sends the FAILURE code and any other value sends
                // SUCCESS; a reply without that key throws JSONException, so neither message is
                // sent and nothing is shown.
                resultchecker = jobjrecived.getString("response");
                Log.i("resultchecker", "  " + resultchecker);
                if (resultchecker.equals("failure")) {
                    Log.i("TAG", "====================== in side if");
                    Message msg = new Message();
                    msg.what = 60001;
                    resultHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 50001;
                    resultHandler.sendMessage(msg);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();

            }
        }   // onPostExecute()

        /**
         * Built with the no-argument constructor while the task is created in onClick, so it is
         * tied to the UI thread's looper and may show dialogs.
         */
        public Handler resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only success is shown to the user; the OK button just logs and closes the
                // dialog.
                if (msg.what == SUCCESS) {
                    new AlertDialog.Builder(VoiceRecording.this)
                            .setMessage("Voice recording successfully send. ")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.i("fafasf", "Image uploaded succesfully");
                                }
                            }).show();
                }

                if (msg.what == FAILURE) {
                }
            }


        };

    }

} // main Class()
