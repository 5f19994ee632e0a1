/*
 * Signs a user in, opens the dashboard and, for each of the eleven buttons, checks that its click
 * starts the class at the same index in the parallel array. It then builds that module from the
 * started intent and checks the module lays out a header title with text. The two arrays must keep
 * the same length and matching order, or the loop pairs a button with the wrong module.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTest {

    @Test
    public void eachButtonStartsItsModule() {
        signIn("E101", "MR", "Ravi Kumar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.ButtonActivityPlan, R.id.ButtonActivityExecuted, R.id.ButtonActivityBrief,
                R.id.ButtonStandardDetailing, R.id.ButtonChampions, R.id.ButtonVoiceRecording, R.id.ButtonMyDoctor,
                R.id.ButtonBirthdayModule, R.id.ButtonHONews, R.id.ButtonMyProfile, R.id.ButtonFeedback};
        Class<?>[] modules = {ActivityMain.class, ActivityExecuted.class, ActivityBriefMain.class,
                StandardDetailing.class, Champions.class, VoiceRecording.class, MyDoctorMain.class,
                BirthdayModuleMain.class, HONewsMain.class, MyProfile.class, Feedback.class};
        // getNextStartedActivity removes each intent it returns, so every pass reads only the
        // start its own click caused.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(modules[i].getName(), started.getComponent().getClassName());
            // The cast is unchecked because the array holds Class<?>; each class listed must be an
            // Activity subclass for the build to work.
            @SuppressWarnings("unchecked")
            Activity module = Robolectric.buildActivity((Class<Activity>) modules[i], started).setup().get();
            // The simple name is the failure message, so a missing header names the module that
            // lacks it.
            assertNotNull(modules[i].getSimpleName(), module.findViewById(R.id.TextViewTitleBack));
            assertNotNull(((TextView) module.findViewById(R.id.TextViewTitleBack)).getText());
        }
    }
}
