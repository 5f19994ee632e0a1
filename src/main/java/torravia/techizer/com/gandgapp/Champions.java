/*
 * Shows a list of champion recordings loaded from a server and lets each row stream its own audio.
 * onCreate binds the views and starts GetChampionsRecording. That task's background step builds a
 * request URL and calls RestJsonClient.connect, and onPostExecute turns the reply into a SUCCESS
 * or FAILURE message for resultHandler. On success the handler parses the "champions" array into
 * the activity's parallel lists and sets a StableArrayAdapter, which reads those lists by
 * position. The adapter and the activity share mediaPlayer and playingPosition: a row's toggle
 * creates and starts a player, the back button and back image stop it, and onDestroy releases it.
 */
package torravia.techizer.com.gandgapp;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Champions extends AppCompatActivity {
    ImageView imageViewBack;
    TextView textViewTitle;
    ListView listView;
    ArrayList<String> arrayListMRName;
    ArrayList<String> arrayListMRCity;
    ArrayList<String> arrayListImage;
    /**
     * Null until the first play from a row toggle and again after onDestroy. The toggle handler,
     * playFailed and the back handlers all work on whichever player it holds at that moment.
     */
    MediaPlayer mediaPlayer;
    // the row whose recording plays, -1 for none
    int playingPosition = -1;
    /**
     * All seven lists are rebuilt together in resultHandler and hold one entry per champion at
     * the same index. getView reads each of them by position, so they must stay the same length as
     * arrayListChampionsId.
     */
    ArrayList<String>  arrayListChampionsId;
    ArrayList<String> arrayListChampionsTitle;
    ArrayList<String> arrayListChampionsAudio;
    ArrayList<String> arrayListChampionsRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_champions);
        // Runs before the click listener is attached below, since imageViewBack stays null until
        // findViewById assigns it.
        intialize();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the player. Releasing it is left to onDestroy, which runs once the
                // finishing activity is torn down.
                finish();
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
            }
        });

        // An AsyncTask instance can run only once, so each onCreate builds a fresh task. The list
        // stays empty until resultHandler sets its adapter.
        new GetChampionsRecording().execute();
    }
    public void intialize(){
        textViewTitle = findViewById(R.id.TextViewTitleBack);
        imageViewBack=findViewById(R.id.ImageViewBack);
        listView = findViewById(R.id.ListView);
        textViewTitle.setText("Champions Recording");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same stop as the back image, run after the default handling has already begun finishing
        // the activity.
        if(mediaPlayer!=null && mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release frees the player's native resources, and clearing the field keeps later code
        // from touching the released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Rows are counted and filled from the activity's parallel lists, read by position, so those
     * lists must be in place before the adapter is set.
     */
    private class StableArrayAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        ArrayList<String> arrayListItems = new ArrayList<String>();
        public StableArrayAdapter(Context context,ArrayList<String> arrayList) {
            this.context=context;
            this.arrayListItems=arrayList;
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            // Each index below this count is read from all seven lists; for example, three
            // champions give rows 0 to 2.
            return arrayListChampionsId.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return arrayListChampionsId.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            final CardViewHolder viewHolder;
            // A new row is inflated only when the ListView has none to recycle. Its views are
            // looked up once and kept in a CardViewHolder stored as the row's tag, so recycled
            // rows skip the lookups.
            if (rowView==null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.layout_champions, parent, false);
                viewHolder = new CardViewHolder();
                viewHolder.imageViewChampionImage = rowView.findViewById(R.id.ImageViewChampion);
                viewHolder.imageViewChampionAward = rowView.findViewById(R.id.ImageViewChampionAward);
                viewHolder.textViewChampionsTitle = rowView.findViewById(R.id.TextViewTitle);
                viewHolder.toggleButtonPlay = rowView.findViewById(R.id.TogglePlay);
                viewHolder.linearLayout = rowView.findViewById(R.id.LinearLayoutHO);
                viewHolder.textViewMRName = rowView.findViewById(R.id.textViewMRName);
                viewHolder.textViewCity = rowView.findViewById(R.id.textViewCityName);
                rowView.setTag(viewHolder);
            }
            else
            {
                viewHolder =(CardViewHolder)rowView.getTag();
            }

            viewHolder.textViewChampionsTitle.setText(arrayListChampionsTitle.get(position));
            viewHolder.textViewMRName.setText(arrayListMRName.get(position));
            viewHolder.textViewCity.setText(arrayListMRCity.get(position));
            // Picasso loads the photo named by the row's file name, scales it to 100 by 100 pixels
            // and shows profile1 while it loads. Loading into a recycled image view replaces any
            // request still pending for that view.
            Picasso.with(getApplicationContext())
                    .load("http://media.example/User_photo/"+arrayListImage.get(position)).resize(100, 100)
                    .placeholder(R.drawable.profile1).into(viewHolder.imageViewChampionImage);
            // Only "gold", "silver" and "bronze" set an award image. Any other rank shows none.
            viewHolder.imageViewChampionAward.setImageDrawable(null);
            if(arrayListChampionsRank.get(position).equals("gold")){
                viewHolder.imageViewChampionAward.setImageResource(R.drawable.gold);
            }
            else if(arrayListChampionsRank.get(position).equals("silver")){
                viewHolder.imageViewChampionAward.setImageResource(R.drawable.silver);
            }
            else if(arrayListChampionsRank.get(position).equals("bronze")){
                viewHolder.imageViewChampionAward.setImageResource(R.drawable.brons);
            }
            // The listener is set again on every bind, so a recycled row's button always plays the
            // audio for its current position, and shows on only while that audio plays.
            viewHolder.toggleButtonPlay.setChecked(position == playingPosition);
            viewHolder.toggleButtonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ToggleButton flips its checked state before this listener runs, so the label
                    // now shown is the new state: "off" means the user just turned it off. Any
                    // label other than exactly "on" or "off" does nothing.
                    String toggleText1 = viewHolder.toggleButtonPlay.getText().toString();
                    if(toggleText1.equals("off")){
                        // The player is stopped, not released. The next "on" press releases it
                        // before building a new one.
                        mediaPlayer.stop();
                        playingPosition = -1;
                    }
                    else if(toggleText1.equals("on")){
                        try{
                            // A new player is created for each play, and the one before it is
                            // released. The field keeps only the newest one, and the back handlers
                            // stop that one.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            // Set before preparing so that notifyDataSetChanged below rebinds this
                            // row as checked and every other row as unchecked.
                            playingPosition = position;
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource("http://media.example/std_brief/"+arrayListChampionsAudio.get(position));
                            // Buffered off the main thread; playback starts once it is ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    playFailed(viewHolder.toggleButtonPlay);
                                    // Returning true marks the error as handled, so the player
                                    // does not go on to call an OnCompletionListener.
                                    return true;
                                }
                            });
                            // Returns at once. Later, either onPrepared starts playback or onError
                            // calls playFailed.
                            mediaPlayer.prepareAsync();
                        }catch(Exception e){
                            e.printStackTrace();
                            playFailed(viewHolder.toggleButtonPlay);
                        }
                        // the row playing before shows off again
                        notifyDataSetChanged();
                    }
                }
            });
            return rowView;
        }

        /** A recording that cannot be loaded is told, and its toggle goes back to off. */
        void playFailed(ToggleButton toggle) {
            // reset returns the player to its idle state and drops the data source that failed. A
            // playingPosition of -1 leaves no row checked on the next rebind.
            mediaPlayer.reset();
            playingPosition = -1;
            toggle.setChecked(false);
            Toast.makeText(getApplicationContext(), "Unable to play the recording", Toast.LENGTH_SHORT).show();
        }

        /**
         * Views of one inflated row, kept as its tag so getView can refill a recycled row without
         * searching the layout again.
         */
        class CardViewHolder
        {
            ImageView imageViewChampionImage;
            ImageView imageViewChampionAward;
            TextView textViewChampionsTitle,textViewMRName,textViewCity;
            ToggleButton toggleButtonPlay;
            LinearLayout linearLayout;

        }
    }
    /**
     * Fetches the champions on a worker thread and hands the outcome to the main thread through
     * resultHandler. The progress dialog shown in onPreExecute is dismissed in onPostExecute.
     */
    public class GetChampionsRecording extends AsyncTask<String,Void,JSONObject> {
        private JSONObject response;
        private ProgressDialog pDialog;
        private JSONObject jobjrecived;
        /**
         * These values only need to differ from each other. They are read only by resultHandler.
         */
        private final int SUCCESS=50001;
        private final int FAILURE=60001;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomClass.ShowProgressDialog(Champions.this);
        }
        @Override
        protected JSONObject doInBackground(String... params) {
            try{
                JSONObject job = new JSONObject();
                try {
                    job.put("","");
                } catch (JSONException e) {
                }
                String baseUrl=getResources().getString(R.string.GetChampanisDetail);
                // The one-argument URLEncoder.encode uses the platform default charset. The
                // encoded JSON text is appended straight to the base URL from string resources, so
                // the whole request is a single URL.
                String EncodeBody= URLEncoder.encode(job.toString());
                String url1=baseUrl+EncodeBody;
                Log.i("URL_IS","============== "+EncodeBody);
                Log.i("URL_IS","============== "+url1);
                // If this or any step above throws, the exception is only printed. The task then
                // returns the still-unset response, null, which onPostExecute treats as a failure.
                response= RestJsonClient.connect(url1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            CustomClass.DismissProgressDialog(Champions.this);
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
                // A reply without a "response" key throws here, and the catch below only prints
                // it, so no message reaches resultHandler.
                String resultchecker=result.getString("response");
                Log.i("resultchecker","  "+resultchecker);
                    // Only the exact value "failure" is treated as a failure; any other value
                    // counts as success.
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
            }
        }

        /**
         * Created without a Looper argument, so it binds to the thread that constructs the task,
         * which is the main thread in onCreate. sendMessage queues the message, so it is handled
         * after onPostExecute returns.
         */
        public Handler resultHandler=new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what==SUCCESS)
                {
                    try {
                        // A reply without "champions" throws here, before any list is replaced.
                        JSONArray jsonArray =jobjrecived.getJSONArray("champions");
                        // Fresh lists replace the previous ones rather than being appended to.
                        arrayListChampionsId = new ArrayList<>();
                        arrayListChampionsTitle = new ArrayList<>();
                        arrayListChampionsAudio = new ArrayList<>();
                        arrayListChampionsRank = new ArrayList<>();
                        arrayListMRName = new ArrayList<>();
                        arrayListMRCity = new ArrayList<>();
                        arrayListImage = new ArrayList<>();
                        // All seven values of an element are read before any list is added to. If
                        // element 3 lacks a key, every list holds elements 0 to 2, and the lists
                        // stay equal in length.
                        for(int i=0;i<jsonArray.length(); i++ ){
                            JSONObject singleobject = jsonArray.getJSONObject(i);
                            String champions_id = singleobject.getString("champions_id");
                            String champions_title = singleobject.getString("champions_title");
                            String champions_audio = singleobject.getString("champions_audio");
                            String champions_rank = singleobject.getString("champions_rank");
                            String mr_name = singleobject.getString("users_name");
                            String city = singleobject.getString("city_name");
                            String image = singleobject.getString("user_photo");

                            arrayListChampionsId.add(champions_id);
                            arrayListChampionsTitle.add(champions_title);
                            arrayListChampionsAudio.add(champions_audio);
                            arrayListChampionsRank.add(champions_rank);
                            arrayListMRName.add(mr_name);
                            arrayListMRCity.add(city);
                            arrayListImage.add(image);

                        }
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(),"Unable to get champions recording",Toast.LENGTH_SHORT).show();
                    }
                    // Set even when parsing stopped early, so the list shows the entries parsed
                    // before the failure; a reply without the champions shows none.
                    if (arrayListChampionsId != null) {
                        // The adapter reads the activity's lists directly, so it sees exactly what
                        // the loop added.
                        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(),arrayListChampionsId);
                        listView.setAdapter(adapter);
                    }

                }
                if(msg.what==FAILURE)
                {
                    // Dismissed here as well as in onPostExecute. The toast is the only sign to
                    // the user that loading failed.
                    CustomClass.DismissProgressDialog(Champions.this);
                    Toast.makeText(getApplicationContext(),"Unable to get champions recording",Toast.LENGTH_SHORT).show();
                }
            }

        };
    }
}
