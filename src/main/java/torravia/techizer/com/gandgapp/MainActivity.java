/*
 * Wires each dashboard button to a screen: onCreate inflates the layout, then open attaches to
 * every button a click listener that starts the matching activity with a slide transition. The
 * listeners are the only state kept. setContentView has to run before the open calls, because
 * findViewById looks each button up in the inflated layout.
 */
package torravia.techizer.com.gandgapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The dashboard that LoginActivity opens after a successful login: one button per module.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.ButtonActivityPlan, ActivityMain.class);
        open(R.id.ButtonActivityExecuted, ActivityExecuted.class);
        open(R.id.ButtonActivityBrief, ActivityBriefMain.class);
        open(R.id.ButtonStandardDetailing, StandardDetailing.class);
        open(R.id.ButtonChampions, Champions.class);
        open(R.id.ButtonVoiceRecording, VoiceRecording.class);
        open(R.id.ButtonMyDoctor, MyDoctorMain.class);
        open(R.id.ButtonBirthdayModule, BirthdayModuleMain.class);
        open(R.id.ButtonHONews, HONewsMain.class);
        open(R.id.ButtonMyProfile, MyProfile.class);
        open(R.id.ButtonFeedback, Feedback.class);
    }

    /**
     * The module class is captured by the anonymous listener, which is why it is final. The lookup
     * happens once, in onCreate, and the class is used only when the button is pressed.
     */
    private void open(int buttonId, final Class<?> module) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), module));
                // Sets the enter and exit animations for the activity just started; this only
                // takes effect when called right after startActivity.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }
}
