/*
 * Shows a list of standard briefs fetched from a server, where each row has a title, an image, and
 * a toggle that streams that brief's audio recording while a seek bar tracks its progress.
 * onCreate starts GetStandardDetailing. Its onPostExecute checks the "response" field and posts
 * SUCCESS or FAILURE to a handler, which fills four index-aligned lists and sets the adapter.
 * Every row shares one activity-level MediaPlayer and one viewHolder field, so each listener
 * restores its own row's holder before using it. DownloadFileAsync saves a file to the Download
 * folder behind a horizontal progress dialog and plays it through that same player.
 */
package torravia.techizer.com.gandgapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardDetailing extends AppCompatActivity {
    ListView listView;
    /**
     * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;
    TextView textViewTitle;
    ImageView imageViewBack;
    /**
     * One player for the whole screen, replaced (old one released first) each time a row is
     * switched on or a download finishes; null before the first play and after onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * These four lists are parallel: index i of each comes from the same JSON element, and all are
     * created only in the SUCCESS branch of the result handler, so they stay null until then.
     */
    ArrayList<String> arrayListStandardBriefId;
    ArrayList<String> arrayListStandardBriefTitle;
    ArrayList<String> arrayListStandardImage;
    ArrayList<String> arrayListStandardBriefRecord;
    /**
     * Set in onPrepared from the track just loaded; used as the divisor for seek-bar percentages
     * and to turn a percentage back into milliseconds, and zero until the first prepare.
     */
    private int mediaFileLengthInMilliseconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_detailing);
        // Must run before the listener is attached, because imageViewBack is null until it is
        // looked up here.
        intialize();
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop below still runs, because finish only schedules the teardown, and the
                // transition override takes effect for that closing.
                finish();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // Started after the views are bound, since the result handler sets the adapter on
        // listView.
        new GetStandardDetailing().execute();

    }

    public void intialize() {
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack = findViewById(R.id.ImageViewBack);
        textViewTitle.setText("Standard Detailing");
        listView = findViewById(R.id.ListView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes any still-pending progress runnable return early instead of
            // touching a released player.
            mediaPlayer = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                // Any other id gets no dialog.
                return null;
        }
    }

    //////////  List View Class
    private class StableArrayAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> arrayListItems;
        LayoutInflater inflater;
        /**
         * Overwritten by every getView call, so it points at whichever row was bound last until a
         * click or prepare callback sets it back to its own row.
         */
        CardViewHolder viewHolder;

        /**
         * Built on the main thread with the adapter, so the posted progress runnables run on the
         * UI thread.
         */
        private final Handler handler = new Handler();

        public void setSeekBarProgress() {
            // Progress is a percentage of the track length, e.g. 30000 ms played of 120000 ms
            // gives 25. The method reschedules itself every second only while the player is
            // playing, so the updates stop once playback stops or ends, or the screen has closed
            // and released its player.
            if (mediaPlayer == null) {
                return;
            }
            viewHolder.seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
            if (mediaPlayer.isPlaying()) {
                Runnable notification = new Runnable() {
                    public void run() {
                        setSeekBarProgress();
                    }
                };
                handler.postDelayed(notification, 1000);
            }
        }


        /**
         * The count comes from the list passed in (the ids), while row content is read from the
         * activity's title, image and record lists at the same index, which lines up because all
         * four are filled in one loop.
         */
        public StableArrayAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.arrayListItems = arrayList;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return arrayListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayListItems.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder as a tag, so the findViewById lookups
            // happen once per inflated row.
            View rowView = convertView;
            //Getting the view details.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_standard_detailing, parent, false);
                viewHolder = new CardViewHolder();
                viewHolder.imageViewBrand = rowView.findViewById(R.id.imageViewBrand);
                viewHolder.textViewTitle = rowView.findViewById(R.id.TextViewTitle);
                viewHolder.toggleButton = rowView.findViewById(R.id.TogglePlay);
                viewHolder.seekBarProgress = rowView.findViewById(R.id.SeekBarTestPlay);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutBrand);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) rowView.getTag();
            }
            // Captured per row because the viewHolder field will point elsewhere after later
            // getView calls.
            final CardViewHolder rowHolder = viewHolder;
            viewHolder.textViewTitle.setText("" + arrayListStandardBriefTitle.get(position));
            // The image file name from the same position is appended to a fixed base path, and the
            // placeholder is shown until the load completes.
            Picasso.with(getApplicationContext()).load("http://media.example/activity_photo/" + arrayListStandardImage.get(position)).placeholder(R.drawable.profile1).into(viewHolder.imageViewBrand);

//          Mediaplayer play  code
            viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field follows the row tapped, so its toggle and seek bar are used.
                    viewHolder = rowHolder;
                    String toggleText1 = viewHolder.toggleButton.getText().toString();
                    viewHolder.seekBarProgress.setMax(99);
                    // The branch follows the toggle's text, which has already changed to the new
                    // state by the time the click arrives. Only "on" creates a new player, releasing
                    // the one before it, and any other text falls through with no playback change.
                    if (toggleText1.equals("off")) {
                        mediaPlayer.stop();
                    } else if (toggleText1.equals("on")) {
                        try {
                            // Releasing before replacing keeps a single player alive, so switching
                            // rows stops the previous track.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // The record file name at this row's position is appended to a fixed
                            // base path to form the stream source.
                            mediaPlayer.setDataSource("http://media.example/std_brief/" + arrayListStandardBriefRecord.get(position));
                            // Buffered off the main thread; playback starts once it is ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    // The duration is read only after prepare, and
                                    // setSeekBarProgress divides by it, so this must stay ahead of
                                    // the progress updates.
                                    mediaFileLengthInMilliseconds = mp.getDuration(); // gets the song length in milliseconds from URL
                                    Log.i("Total Duration ==>", "" + mediaFileLengthInMilliseconds);
                                    viewHolder = rowHolder;
                                    setSeekBarProgress();
                                }
                            });
                            // Returns at once, and onPrepared above fires when enough has
                            // buffered.
                            mediaPlayer.prepareAsync();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // For "off", stop leaves isPlaying false, so this draws once and schedules
                    // nothing further; for "on" the repeating updates are driven from onPrepared.
                    setSeekBarProgress();
                }
            });
            viewHolder.seekBarProgress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Seeking is applied only while a track is playing; otherwise the bar just
                    // moves.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        SeekBar sb = (SeekBar) v;
                        // Integer maths: for a 120050 ms track with the bar at 25, 120050 / 100 =
                        // 1200, times 25 gives 30000 ms.
                        int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                        mediaPlayer.seekTo(playPositionInMillisecconds);
                    }
                    // Returning false lets the SeekBar handle the touch itself, so its thumb still
                    // moves.
                    return false;
                }
            });

            return rowView;
        }

        class CardViewHolder {
            LinearLayout linearLayout;
            TextView textViewTitle;
            ToggleButton toggleButton;
            ImageView imageViewBrand;
            SeekBar seekBarProgress;
        }
    }

    //Async Task for getting the standard detailing list
    public class GetStandardDetailing extends AsyncTask<String, Void, JSONObject> {
        /**
         * Holds the result passed to onPostExecute so the result handler can parse it.
         */
        private JSONObject jobjrecived;
        private JSONObject response;
        /**
         * Message codes understood only by resultHandler below.
         */
        private final int SUCCESS = 50001;
        private final int FAILURE = 60001;
        private ProgressDialog pDialog;

        public GetStandardDetailing() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request and dismissed in onPostExecute, and again
            // on failure.
            CustomClass.ShowProgressDialog(StandardDetailing.this);

        }

        /**
         * Created along with the task in onCreate on the main thread, so handleMessage runs there
         * after onPostExecute has returned.
         */
        public Handler resultHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SUCCESS) {
                    try {
                        // A missing "standard_brief" array or a missing field in any element jumps
                        // to the catch, which skips setAdapter and shows the toast.
                        JSONArray jsonArray = jobjrecived.getJSONArray("standard_brief");
                        arrayListStandardBriefId = new ArrayList<String>();
                        arrayListStandardBriefTitle = new ArrayList<String>();
                        arrayListStandardImage = new ArrayList<String>();
                        arrayListStandardBriefRecord = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            arrayListStandardBriefId.add(singleobject.getString("standard_brief_id"));
                            arrayListStandardBriefTitle.add(singleobject.getString("standard_brief_title"));
                            arrayListStandardImage.add(singleobject.getString("standard_brief_image"));
                            arrayListStandardBriefRecord.add(singleobject.getString("standard_brief_record"));
                            Log.i("URL =>", "" + singleobject.getString("standard_brief_record"));
                        }
                        // The id list drives getCount, so the row count equals the number of array
                        // elements parsed.
                        final StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(), arrayListStandardBriefId);
                        listView.setAdapter(adapter);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Problem to get standard detailing", Toast.LENGTH_SHORT).show();
                    }

                }
                if (msg.what == FAILURE) {
                    CustomClass.DismissProgressDialog(StandardDetailing.this);
                    Toast.makeText(getApplicationContext(), "Problem to get standard detailing", Toast.LENGTH_SHORT).show();

                }
            }

        };

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                JSONObject job = new JSONObject();
                try {
                    job.put("", "");
                } catch (JSONException e) {

                }
                // The JSON object's text, URL-encoded, is appended to the base URL from resources
                // and the whole string is passed to RestJsonClient.connect.
                String baseUrl = getResources().getString(R.string.GetStandardDetailing);
                String EncodeBody = URLEncoder.encode(job.toString());
                String url1 = baseUrl + EncodeBody;
                Log.i("URL_IS", "============== " + EncodeBody);
                Log.i("URL_IS", "============== " + url1);
                response = RestJsonClient.connect(url1);
            } catch (Exception ex) {
                // Any exception leaves response unset (null on the first run), which onPostExecute
                // reports as failure.
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(StandardDetailing.this);
            Log.i("inside post execute ", "================= ");
            Log.i("INSIDE POST EXECUTE", "============== " + result);
            try {
                // Stored before the check so the handler can read it once the message is
                // delivered.
                jobjrecived = result;

                // no response at all is reported like a failure
                String resultchecker = result == null ? "failure" : result.getString("response");
                // If the object has no "response" key, getString throws before this, the catch
                // below logs it, and no message is posted.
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
     * Expects aurl[0] as the source URL and aurl[1] as the file name to save under the Download
     * folder.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        String path;
        /**
         * Set only after the whole stream has been copied and flushed, so an exception anywhere
         * leaves it false.
         */
        boolean complete;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                // This first connection is used only for the content length, and openStream below
                // opens a second one for the data.
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream("/storage/sdcard0/Download/" + aurl[1]);
                path = "/storage/sdcard0/Download/" + aurl[1];
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Multiplying before dividing keeps precision, and total is a long so total *
                    // 100 cannot overflow; for a 200000-byte file after 50000 bytes this gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                // only a whole download is played
                complete = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so both streams are closed whenever they were
                // opened.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // mProgressDialog was assigned by onCreateDialog when onPreExecute called showDialog,
            // and the published text is parsed back to an int percentage.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Dismissed before the outcome check, so the dialog closes whether or not the file
            // arrived.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            // path stays null when the download failed before the file was opened
            if (complete && new File(path).exists()) {
                Toast.makeText(getApplicationContext(),
                        "File exists",
                        Toast.LENGTH_SHORT).show();
                // The screen's player plays it, so the back handlers stop it and it is released
                // like the others.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(path);
                    // A synchronous prepare, which suits a local file; an IOException here is
                    // logged and nothing plays.
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "File  Not exists",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
}
