/*
 * Robolectric tests of the form that plans an activity for a doctor. The @Before seeds two doctors
 * for E101 and one for E102, signs in E101 and builds the form. Each test waits for the
 * server-filled spinners as needed, picks a date through the dialog and submits. They cover the
 * stored plan and the refusal of an empty date, of an employee with no doctors and of a form
 * opened offline. They also check the message shown when the server stops between loading and
 * submitting.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlanningTest extends ServerTest {
    private ActivityPlanning planning;

    @Before
    public void openThePlanning() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        call(R.string.AddDoctor, doctor("E101", "Dr. Beena Shah", "S2"));
        call(R.string.AddDoctor, doctor("E102", "Dr. Chitra Nair", "S3"));
        signIn("E101", "MR", "Ravi Kumar");
        planning = Robolectric.buildActivity(ActivityPlanning.class).setup().get();
    }

    @Test
    public void submittedPlanIsStoredAndTheScreenCloses() throws Exception {
        final Spinner activities = (Spinner) planning.findViewById(R.id.spinnerActivity);
        final Spinner doctors = (Spinner) planning.findViewById(R.id.spinnerDoctor);
        waitUntil(() -> activities.getAdapter() != null && doctors.getAdapter() != null);
        // Three activities come back; item 1 is Doctor Meet, which is later stored as activity id
        // 2.
        assertEquals(3, activities.getAdapter().getCount());
        assertEquals("Doctor Meet", activities.getAdapter().getItem(1));
        // Only E101's two doctors are listed; the E102 doctor is left out.
        assertEquals(2, doctors.getAdapter().getCount());
        activities.setSelection(1);
        doctors.setSelection(1);
        planning.findViewById(R.id.EditTextDateOfActivity).performClick();
        // The month argument counts from 0, so 3 is April, and the field shows 2016-4-20 with no
        // zero padding.
        pickDate(2016, 3, 20);
        assertEquals("2016-4-20", text(planning, R.id.EditTextDateOfActivity));

        planning.findViewById(R.id.ButtonSubmit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Activity Added Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(planning.isFinishing());
        JSONObject plan = server.store.getJSONArray("plans").getJSONObject(0);
        assertEquals("2", plan.getString("plan_activityid"));
        assertEquals("E101", plan.getString("plan_empid"));
        assertEquals("2016-4-20", plan.getString("plan_date"));
        // Doctor position 1 is the second doctor added, stored with id 2.
        assertEquals("2", plan.getString("plan_doctorid"));
        // A new plan starts with status plan, the value shown in ActivityMain's rows.
        assertEquals("plan", plan.getString("plan_status"));
    }

    @Test
    public void emptyDateIsRefused() throws Exception {
        // Lets the spinner loads finish first, so the submit fails only on the missing date.
        waitForBackgroundTasks();
        planning.findViewById(R.id.ButtonSubmit).performClick();
        waitForBackgroundTasks();

        assertEquals("Date of activity should not blank",
                ((EditText) planning.findViewById(R.id.EditTextDateOfActivity)).getError().toString());
        assertEquals(0, server.store.getJSONArray("plans").length());
    }

    @Test
    public void withoutDoctorsThePlanIsRefused() throws Exception {
        // E103 has no doctors, so the doctor check refuses the plan even though a date is set.
        signIn("E103", "MR", "New Joiner");
        ActivityPlanning empty = Robolectric.buildActivity(ActivityPlanning.class).setup().get();
        waitForBackgroundTasks();
        empty.findViewById(R.id.EditTextDateOfActivity).performClick();
        pickDate(2016, 3, 20);
        empty.findViewById(R.id.ButtonSubmit).performClick();

        assertEquals("Please select doctor", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.getJSONArray("plans").length());
    }

    @Test
    public void withoutTheServerTheSubmitIsRefusedAndTold() throws Exception {
        final Spinner doctors = (Spinner) planning.findViewById(R.id.spinnerDoctor);
        waitUntil(() -> doctors.getAdapter() != null);
        // Stopping the server after the loads lets every check on the device pass, so the failure
        // comes from the request itself; the form answers it with this message and stays open.
        server.stop();
        planning.findViewById(R.id.EditTextDateOfActivity).performClick();
        pickDate(2016, 3, 20);
        planning.findViewById(R.id.ButtonSubmit).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("User name and password not match", ShadowToast.getTextOfLatestToast());
        assertFalse(planning.isFinishing());

        // opened while the server is down: nothing to pick
        ActivityPlanning offline = Robolectric.buildActivity(ActivityPlanning.class).setup().get();
        // Opened offline, both spinners stay empty, and the activity check runs before the doctor
        // check, so its message is the one shown.
        waitForBackgroundTasks();
        offline.findViewById(R.id.EditTextDateOfActivity).performClick();
        pickDate(2016, 3, 20);
        offline.findViewById(R.id.ButtonSubmit).performClick();

        assertEquals("Please select activity", ShadowToast.getTextOfLatestToast());
    }
}
