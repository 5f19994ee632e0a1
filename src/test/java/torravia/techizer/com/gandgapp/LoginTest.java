/*
 * Drives the login screen by typing credentials and clicking, and checks three outcomes. A
 * matching password stores the employee code, MR id, type and name in the default preferences and
 * starts the dashboard. A mismatch shows a dialog whose OK button leaves the screen open. An empty
 * field puts an error on that field and starts nothing.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import torravia.techizer.com.gandgapp.extra.CustomClass;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    /**
     * Each call builds a new activity, so a second attempt in the same test starts with empty
     * fields and no earlier error.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EditTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
        login.findViewById(R.id.ButtonLogin).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheDashboard() throws Exception {
        final LoginActivity login = login("E101", "pass101");
        // peek leaves the intent in place so the next line can still take it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("E101", prefs.getString(CustomClass.EMPLOYEE_CODE, null));
        // Both keys are expected to hold the user's code, which is also what signIn writes for
        // seeded users in the other tests.
        assertEquals("E101", prefs.getString(CustomClass.MR_ID, null));
        assertEquals("MR", prefs.getString(CustomClass.TYPE, null));
        assertEquals("Ravi Kumar", prefs.getString(CustomClass.EMPLOYEE_NAME, null));
    }

    @Test
    public void wrongPasswordShowsTheMismatchDialog() throws Exception {
        final LoginActivity login = login("E101", "pass102");
        waitUntil(() -> dialogMessage() != null);

        assertEquals("User name and password not match. Please try again", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // OK leaves the login screen open to try again
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted to the main looper, so isFinishing reflects
        // what OK actually did.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsSetTheFieldError() {
        // The password is valid here, so only the user name error can apply.
        LoginActivity login = login("", "pass101");
        assertEquals("Enter user name", ((EditText) login.findViewById(R.id.EditTextUserName)).getError().toString());

        login = login("E101", "");
        assertEquals("Enter password", ((EditText) login.findViewById(R.id.EditTextPassword)).getError().toString());
        // Errors are read at once with no waiting, so the empty checks must run on the click
        // before any request.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
