/*
 * Robolectric tests of the form that records an executed plan. The @Before seeds one doctor and
 * one plan for E101 and signs that employee in. execute then opens the form with the extras
 * ActivityMain passes, waits for the brand and activity spinners to load, fills every field and
 * submits, returning once a toast appears. The tests check the stored execution fields and the
 * plan's status change. They also cover the Yes/No dsm value, refusal of a second execution, the
 * spinner choice overriding the planned activity, and the messages shown without a server.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityExecutionTest extends ServerTest {

    @Before
    public void planOne() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        plan("E101", "1", "2016-4-20", "1");
        signIn("E101", "MR", "Ravi Kumar");
    }

    /** Opens the execution of the plan as ActivityMain does, fills it in and submits it. */
    private ActivityExecution execute(boolean dsmNo) throws Exception {
        // -1 means no activity selection is made, leaving the spinner where the screen put it.
        return execute(dsmNo, -1);
    }

    /** The same, with the activity at that spinner position picked instead of the planned one. */
    private ActivityExecution execute(boolean dsmNo, int activity) throws Exception {
        // These extras are the same ones a row click in ActivityMain sends, as ActivityMainTest
        // checks, so the form opens just as the list would open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityExecution.class)
                .putExtra("PlanId", "1").putExtra("ActivityName", "CME")
                .putExtra("DoctorName", "Dr. Anand Rao").putExtra("ActivityId", "1");
        ActivityExecution screen = Robolectric.buildActivity(ActivityExecution.class, intent).setup().get();
        final Spinner brands = (Spinner) screen.findViewById(R.id.SpinnerBrand);
        final Spinner activities = (Spinner) screen.findViewById(R.id.spinnerActivity);
        // Both spinners fill from server replies on background tasks, so nothing is selected until
        // both adapters exist.
        waitUntil(() -> brands.getAdapter() != null && activities.getAdapter() != null);
        // Brand position 1 is sent as brand_id 2, as the first test checks.
        brands.setSelection(1);
        if (activity >= 0) {
            activities.setSelection(activity);
        }
        ((EditText) screen.findViewById(R.id.EditTextRXNCount)).setText("12");
        ((EditText) screen.findViewById(R.id.EditTextPatientScreened)).setText("40");
        ((EditText) screen.findViewById(R.id.EditTextPOB)).setText("5");
        ((EditText) screen.findViewById(R.id.EditTextStripsUsed)).setText("80");
        ((EditText) screen.findViewById(R.id.EditTextComment)).setText("Good turnout");
        // Only No is ever clicked; leaving the radio group untouched submits Yes.
        if (dsmNo) {
            screen.findViewById(R.id.RadioButtonNO).performClick();
        }
        // Lets pending loads finish before submitting, so the toast awaited below is the one from
        // the submit.
        waitForBackgroundTasks();
        screen.findViewById(R.id.ButtonSubmit).performClick();
        // The submit ends in a toast on success and on failure alike, so waiting for any toast
        // means waiting for the reply.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void executionIsKeptAndThePlanMarkedExecuted() throws Exception {
        ActivityExecution screen = execute(false);

        assertEquals("Doctor Name:- Dr. Anand Rao", text(screen, R.id.TextViewDoctorName));
        assertEquals("Activity Name:- CME", text(screen, R.id.textViewActivityNAme));
        assertEquals("Activity Executed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject kept = server.store.getJSONArray("executions").getJSONObject(0);
        // Each pair is a request field and the value typed or picked above: the ids come from the
        // extras, and brand position 1 arrives as id 2.
        String[][] sent = {{"plan_id", "1"}, {"activity_id", "1"}, {"brand_id", "2"}, {"rxn", "12"}, {"screened", "40"},
                {"pob", "5"}, {"strips", "80"}, {"comment", "Good turnout"}, {"dsm", "Yes"}};
        for (String[] field : sent) {
            assertEquals(field[0], field[1], kept.getString(field[0]));
        }
        // A successful execution also moves the stored plan's status from plan to executed.
        assertEquals("executed", server.store.getJSONArray("plans").getJSONObject(0).getString("plan_status"));
    }

    @Test
    public void noIsSentAsDsmNo() throws Exception {
        execute(true);
        assertEquals("No", server.store.getJSONArray("executions").getJSONObject(0).getString("dsm"));
    }

    @Test
    public void aPlanIsExecutedOnlyOnce() throws Exception {
        execute(false);
        // Clears the first run's toast so that the wait inside the second execute sees only the
        // new reply.
        ShadowToast.reset();
        ActivityExecution again = execute(false);

        // The second attempt on plan 1 is answered with this message, the form stays open and no
        // second execution is stored.
        assertEquals("User name and password not match", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(1, server.store.getJSONArray("executions").length());
    }

    @Test
    public void theActivityPickedInTheSpinnerIsSent() throws Exception {
        // Activity position 2 is sent as id 3, replacing the id 1 that the extras carried.
        execute(false, 2);
        assertEquals("3", server.store.getJSONArray("executions").getJSONObject(0).getString("activity_id"));
    }

    @Test
    public void withoutTheServerSubmitTellsTheUserAndTheFormStays() throws Exception {
        // Built without extras, so only the brand spinner has to load before the server is
        // stopped.
        ActivityExecution loaded = Robolectric.buildActivity(ActivityExecution.class).setup().get();
        final Spinner brands = (Spinner) loaded.findViewById(R.id.SpinnerBrand);
        waitUntil(() -> brands.getAdapter() != null);
        server.stop();
        loaded.findViewById(R.id.ButtonSubmit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Problem to execute the activity. Please try again", ShadowToast.getTextOfLatestToast());
        // A failed request leaves the form open for another try.
        assertFalse(loaded.isFinishing());

        // opened while the server is down: the brands never load
        ActivityExecution unloaded = Robolectric.buildActivity(ActivityExecution.class).setup().get();
        // Lets the failed brand load finish. The submit is then refused on the device without any
        // request, so the toast is there at once and no wait is needed.
        waitForBackgroundTasks();
        unloaded.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals("Brand list not loaded. Please try again", ShadowToast.getTextOfLatestToast());
    }
}
