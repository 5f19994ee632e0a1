/*
 * Submits feedback from the form and checks that the stored record takes its employee id and type
 * from the preferences signIn wrote, not from anything typed. An empty submission must stop at a
 * toast, with no dialog shown and nothing stored on the server.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

    @Test
    public void feedbackIsSentWithTheStoredEmployee() throws Exception {
        signIn("E101", "MR", "Ravi Kumar");
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.EditTextFeedback)).setText("More samples please");
        feedback.findViewById(R.id.ButtonSubmit).performClick();
        // The thank-you dialog appears only after the background request returns, so the test
        // polls for it.
        waitUntil(() -> dialogMessage() != null);

        assertEquals("Thank you for your valuable feedback.", dialogMessage());
        // Index 0 is this test's entry, since each test starts a server with a fresh store.
        JSONObject kept = server.store.getJSONArray("feedback").getJSONObject(0);
        assertEquals("E101", kept.getString("emp_id"));
        assertEquals("MR", kept.getString("type"));
        assertEquals("More samples please", kept.getString("desc"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        // No user is signed in here; the empty text must be rejected before anything is sent.
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        feedback.findViewById(R.id.ButtonSubmit).performClick();

        // The toast is read right after the click with no waiting, so the empty check must run on
        // the click itself.
        assertEquals("Please type some feedback", ShadowToast.getTextOfLatestToast());
        assertNull(dialogMessage());
        assertEquals(0, server.store.getJSONArray("feedback").length());
    }
}
