/*
 * Before each test, adds three doctors (two for E101, one for E102), signs in as E101 and opens
 * the doctor list. The list should show only the signed-in employee's doctors, in the order they
 * were added, and the search box should filter them by name in any case. Parts of a row lead to
 * different screens: the row layout opens the doctor's view, the edit image opens the update form
 * with the name as an extra, and the add image opens a new-doctor form.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDoctorMainTest extends ServerTest {
    /**
     * Shared by both tests and set anew in openTheList before each one.
     */
    private MyDoctorMain screen;
    private ListView list;

    @Before
    public void openTheList() throws Exception {
        // Only this doctor gets a city, birth date, status and email, so the view screen's fields
        // differ from doctor()'s defaults.
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1").put("doctor_city", "Pune")
                .put("doctor_dob", "1970-4-6").put("doctor_status", "Married").put("doctor_email", "anand@example.com"));
        call(R.string.AddDoctor, doctor("E101", "Dr. Beena Shah", "S2"));
        call(R.string.AddDoctor, doctor("E102", "Dr. Chitra Nair", "S3"));
        signIn("E101", "MR", "Ravi Kumar");
        screen = Robolectric.buildActivity(MyDoctorMain.class).setup().get();
        list = list(screen);
        // Queues an empty task behind the tasks already started and waits for it, so the screen's
        // pending work has finished before the tests read the list.
        waitForBackgroundTasks();
    }

    @Test
    public void listsTheEmployeesDoctorsAndSearchKeepsMatchingNamesInAnyCase() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Dr. Anand Rao", text(row(list, 0), R.id.TextViewDoctorName));
        assertEquals("Dr. Beena Shah", text(row(list, 1), R.id.TextViewDoctorName));

        ((EditText) screen.findViewById(R.id.EditTextSearch)).setText("SHA");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dr. Beena Shah", text(row(list, 0), R.id.TextViewDoctorName));

        ((EditText) screen.findViewById(R.id.EditTextSearch)).setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void rowOpensTheDoctorsViewAndTheOtherImagesOpenTheForms() {
        row(list, 0).findViewById(R.id.releativeLayout).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewDoctor.class.getName(), view.getComponent().getClassName());
        ViewDoctor doctor = Robolectric.buildActivity(ViewDoctor.class, view).setup().get();
        assertEquals("Dr. Anand Rao", text(doctor, R.id.textViewName));
        // This is the mobile number doctor() gives every doctor.
        assertEquals("9000000000", text(doctor, R.id.textViewMobileNumber));
        assertEquals("anand@example.com", text(doctor, R.id.textViewEmailId));
        assertEquals("1970-4-6", text(doctor, R.id.textViewDateOfBirth));
        assertEquals("Pune", text(doctor, R.id.textViewCity));
        // The status value is expected in the field with the gender id, so this check ties the
        // screen to that field as it stands.
        assertEquals("Married", text(doctor, R.id.textViewGender));

        row(list, 1).findViewById(R.id.imageViewEdit).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpdateDoctor.class.getName(), update.getComponent().getClassName());
        assertEquals("Dr. Beena Shah", update.getStringExtra("DoctorName"));

        screen.findViewById(R.id.ImageViewAdd).performClick();
        assertEquals(AddDoctor.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
