/*
 * Robolectric tests of the birthday screens. The module screen's two buttons start the
 * team-birthday and doctor-event screens, and the team list sends a typed greeting through the
 * server. The greeting test checks the recipient's mobile, the sender id and the message text,
 * which ends with the signed-in employee's name after a run of spaces. The last test shows that an
 * empty greeting is refused before anything reaches the outbox.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest extends ServerTest {

    @Test
    public void moduleButtonsOpenTeamBirthdaysAndDoctorEvents() {
        BirthdayModuleMain module = Robolectric.buildActivity(BirthdayModuleMain.class).setup().get();
        module.findViewById(R.id.ButtonTeamBirthdayModule).performClick();
        assertEquals(TeamBirthdayModule.class.getName(), shadowOf(module).getNextStartedActivity().getComponent().getClassName());
        module.findViewById(R.id.ButtonDoctorEventModule).performClick();
        assertEquals(DoctorEvent.class.getName(), shadowOf(module).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void greetingGoesToTheMembersMobileSignedWithTheEmployeeName() throws Exception {
        signIn("E101", "MR", "Ravi Kumar");
        TeamBirthdayModule team = Robolectric.buildActivity(TeamBirthdayModule.class).setup().get();
        ListView list = list(team);
        // The fake server lists three team members; row 1 is the second of them.
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("Sunita Patil", text(row, R.id.TextViewEvent));
        assertEquals("1988-12-20", text(row, R.id.TextViewDate));

        ((EditText) row.findViewById(R.id.EditTextGreetingText)).setText("Happy birthday!");
        row.findViewById(R.id.ButtonSend).performClick();
        // Waiting for the success text itself, not just any toast, makes sure the outbox is read
        // after the send.
        waitUntil(() -> "SMS Send successfully".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject sms = server.store.getJSONArray("outbox").getJSONObject(0);
        assertEquals("9876501234", sms.getString("birth_mobile"));
        assertEquals("E101", sms.getString("emp_id"));
        // The message is the greeting, a fixed run of spaces, then Regards:- and the name that
        // signIn stored.
        assertEquals("Happy birthday!                              Regards:- Ravi Kumar", sms.getString("message"));
    }

    @Test
    public void emptyGreetingIsRefused() throws Exception {
        TeamBirthdayModule team = Robolectric.buildActivity(TeamBirthdayModule.class).setup().get();
        ListView list = list(team);
        View row = row(list, 0);
        row.findViewById(R.id.ButtonSend).performClick();
        // Lets any request finish, so an empty outbox shows that none was sent.
        waitForBackgroundTasks();

        assertEquals("Please Enter  greeting text",
                ((EditText) row.findViewById(R.id.EditTextGreetingText)).getError().toString());
        assertEquals(0, server.store.getJSONArray("outbox").length());
    }
}
