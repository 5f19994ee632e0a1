/*
 * Robolectric tests of the planned-activities list. Each test seeds plans and executions on the
 * fake server, signs in, builds the screen and reads the rows. They check that only the signed-in
 * employee's unexecuted plans appear, and that tapping a row's status starts the execution form
 * with plan id, activity name, doctor name and activity id. They also check that the add icon
 * opens planning and that the list reloads when the screen returns. Two more tests cover an
 * activity missing from the catalogue and a stopped server.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest extends ServerTest {

    @Test
    public void listsPlannedActivitiesOpensTheirExecutionAndReloadsOnReturn() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        plan("E101", "3", "2016-4-20", "1");
        plan("E101", "1", "2016-4-21", "1");
        plan("E102", "2", "2016-4-22", "1");
        // Plan 2 (E101, activity 1) is executed and plan 3 belongs to E102, so only plan 1
        // remains, with activity 3, Diabetes Camp.
        call(R.string.ExecuteActivity, new JSONObject().put("plan_id", "2").put("activity_id", "1"));
        signIn("E101", "MR", "Ravi Kumar");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain screen = controller.get();
        ListView list = list(screen);

        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Diabetes Camp", text(row, R.id.textViewActivityNAme));
        assertEquals("2016-4-20", text(row, R.id.textViewActivityDate));
        assertEquals("Dr. Anand Rao", text(row, R.id.TextViewDoctorName));
        assertEquals("plan", text(row, R.id.textViewStatus));

        // The listener that opens the execution sits on the status cell, so that view is the one
        // clicked.
        row.findViewById(R.id.textViewStatus).performClick();
        Intent execution = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityExecution.class.getName(), execution.getComponent().getClassName());
        assertEquals("1", execution.getStringExtra("PlanId"));
        assertEquals("Diabetes Camp", execution.getStringExtra("ActivityName"));
        assertEquals("Dr. Anand Rao", execution.getStringExtra("DoctorName"));
        assertEquals("3", execution.getStringExtra("ActivityId"));

        screen.findViewById(R.id.ImageViewAdd).performClick();
        assertEquals(ActivityPlanning.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Executes the only listed plan on the server behind the screen, so only a reload can
        // empty the list.
        call(R.string.ExecuteActivity, new JSONObject().put("plan_id", "1").put("activity_id", "3"));
        // Running the lifecycle through restart and resume triggers the reload. The count is
        // polled because the reply arrives on a background task.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aPlanWhoseActivityLeftTheCatalogueShowsNoNameAndOpensWithItsId() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        plan("E101", "3", "2016-4-20", "1");
        // Drops the third catalogue entry, the one activity id 3 matched, so the row has no name
        // but still knows its id.
        server.store.getJSONArray("activity_list").remove(2);
        signIn("E101", "MR", "Ravi Kumar");
        ActivityMain screen = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View row = row(list(screen), 0);

        assertEquals("", text(row, R.id.textViewActivityNAme));
        row.findViewById(R.id.textViewStatus).performClick();
        // Even without a name, the intent carries the plan's own activity id.
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getStringExtra("ActivityId"));
    }

    @Test
    public void withoutTheServerTheListStaysEmpty() throws Exception {
        server.stop();
        ActivityMain screen = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitForBackgroundTasks();
        // With no reply, the adapter is never set at all.
        assertNull(((ListView) screen.findViewById(R.id.ListView)).getAdapter());
    }
}
