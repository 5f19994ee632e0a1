/*
 * Robolectric tests of the executed-activities list. Each test seeds the fake server through the
 * ServerTest helpers with a doctor, plans and executions, signs an employee in, builds the screen
 * and reads its rows. They check that only the signed-in employee's executed plans appear, with
 * activity name, date, doctor and status. They also check that an activity missing from the
 * catalogue gives an empty name, and that a stopped server leaves the list with no adapter.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityExecutedTest extends ServerTest {

    @Test
    public void listsTheEmployeesExecutedActivities() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        plan("E101", "2", "2016-4-20", "1");
        plan("E101", "3", "2016-4-21", "1");
        plan("E102", "1", "2016-4-22", "1");
        // Plan ids follow the order of the plan calls. This executes plan 1, the first E101 plan,
        // and the next call executes plan 3, which belongs to E102. Plan 2 is never executed, so
        // exactly one row is expected.
        call(R.string.ExecuteActivity, new JSONObject().put("plan_id", "1").put("activity_id", "2"));
        call(R.string.ExecuteActivity, new JSONObject().put("plan_id", "3").put("activity_id", "1"));
        signIn("E101", "MR", "Ravi Kumar");
        ActivityExecuted screen = Robolectric.buildActivity(ActivityExecuted.class).setup().get();
        ListView list = list(screen);

        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Doctor Meet", text(row, R.id.textViewActivityNAme));
        assertEquals("2016-4-20", text(row, R.id.textViewActivityDate));
        assertEquals("Dr. Anand Rao", text(row, R.id.TextViewDoctorName));
        assertEquals("executed", text(row, R.id.textViewStatus));
    }

    @Test
    public void anExecutionWhoseActivityLeftTheCatalogueShowsNoName() throws Exception {
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1"));
        plan("E101", "3", "2016-4-20", "1");
        call(R.string.ExecuteActivity, new JSONObject().put("plan_id", "1").put("activity_id", "3"));
        // Removes the third catalogue entry, the one the plan's activity id 3 matched, so the name
        // lookup finds nothing and the cell stays empty.
        server.store.getJSONArray("activity_list").remove(2);
        signIn("E101", "MR", "Ravi Kumar");
        ActivityExecuted screen = Robolectric.buildActivity(ActivityExecuted.class).setup().get();

        assertEquals("", text(row(list(screen), 0), R.id.textViewActivityNAme));
    }

    @Test
    public void withoutTheServerTheListStaysEmpty() throws Exception {
        server.stop();
        ActivityExecuted screen = Robolectric.buildActivity(ActivityExecuted.class).setup().get();
        // Lets the failed request finish so the assertion sees its outcome rather than a screen
        // that has not heard back yet.
        waitForBackgroundTasks();
        // A null adapter, not an empty one, shows that no reply ever arrived to build rows from.
        assertNull(((ListView) screen.findViewById(R.id.ListView)).getAdapter());
    }
}
