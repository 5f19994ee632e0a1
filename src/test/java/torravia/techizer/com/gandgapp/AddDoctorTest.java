/*
 * Robolectric tests of the add-doctor form. Each test signs in E101 and builds the form: type and
 * fill set its fields, error reads a field's error text or null, and submits wait for the reply's
 * dialog or toast. The tests check what the server stores for a married doctor with no photo, the
 * order of the field checks, and refusal of a taken SAP code. They also check photo uploads from
 * the gallery and the camera through the multipart request, that each date picker fills its own
 * field, and the message shown without a server.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDoctorTest extends ServerTest {
    private AddDoctor form;

    @Before
    public void openTheForm() {
        signIn("E101", "MR", "Ravi Kumar");
        form = Robolectric.buildActivity(AddDoctor.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns null instead of throwing when the field has no error, so the lack of an error can be
     * asserted.
     */
    private String error(int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Fills every field the checks require and leaves marital status, dates and photo at the
     * form's defaults. The SAP code is a parameter so that a test can reuse one already stored.
     */
    private void fill(String sap) {
        type(R.id.EditTextDoctorName, "Dr. Anand Rao");
        type(R.id.EditTextSAPCode, sap);
        type(R.id.EditTextMobileNumber, "9000000001");
        type(R.id.EditTextEmailid, "anand@example.com");
        type(R.id.EditTextCity, "Pune");
    }

    @Test
    public void filledFormIsStoredAsMarriedAndTheDialogClosesTheScreen() throws Exception {
        fill("S1");
        form.findViewById(R.id.EditTextDof).performClick();
        // Month 3 is April, so the field reads 1975-4-6.
        pickDate(1975, 3, 6);
        assertEquals("1975-4-6", text(form, R.id.EditTextDof));

        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> dialogMessage() != null);
        assertEquals("Doctor added successfully. Kindly note SAP code will not be editable.", dialogMessage());
        JSONObject stored = server.store.getJSONArray("doctors").getJSONObject(0);
        assertEquals("E101", stored.getString("doctor_empid"));
        assertEquals("Dr. Anand Rao", stored.getString("doctor_name"));
        assertEquals("S1", stored.getString("doctor_sap"));
        assertEquals("1975-4-6", stored.getString("doctor_dob"));
        // With the defaults, status is sent as Married and, with no photo picked, the image name
        // is no_image.jpg.
        assertEquals("Married", stored.getString("doctor_status"));
        assertEquals("no_image.jpg", stored.getString("doctor_image"));

        // The form finishes from the dialog's positive button, and idling the main looper runs
        // that click's work before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    /**
     * Each click stops at the first failing field, so filling one field at a time walks the checks
     * in order: name, SAP code, mobile present, then mobile proper.
     */
    @Test
    public void checksRunInOrderAndStopTheSubmit() throws Exception {
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        assertEquals("Enter doctor name", error(R.id.EditTextDoctorName));

        type(R.id.EditTextDoctorName, "Dr. Anand Rao");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        assertEquals("Enter SAP code", error(R.id.EditTextSAPCode));

        type(R.id.EditTextSAPCode, "S1");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        assertEquals("Enter mobile number", error(R.id.EditTextMobileNumber));

        // Nine digits, one fewer than the number fill uses, so the mobile is present but refused
        // as improper.
        type(R.id.EditTextMobileNumber, "900000001");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        assertEquals("Enter proper mobile number", error(R.id.EditTextMobileNumber));
        assertEquals(0, server.store.getJSONArray("doctors").length());
    }

    @Test
    public void takenSapCodeIsRefused() throws Exception {
        // A doctor of another employee already holds S1, so the code is refused across employees
        // and the store still holds one doctor.
        call(R.string.AddDoctor, doctor("E102", "Dr. Beena Shah", "S1"));
        fill("S1");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Please enter another SAP code", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.getJSONArray("doctors").length());
    }

    @Test
    public void singleDoctorWithAPhotoGoesUpInTheMultipartRequest() throws Exception {
        File photo = folder.newFile("anand.jpg");
        // Arbitrary bytes are enough, because the upload is compared byte for byte and never
        // decoded.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 42, 0, 13, 10, 7});
        fill("S1");
        // Choosing Single hides the anniversary and first-child rows.
        form.findViewById(R.id.RadioButtonSingle).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.LinearLayoutAnniversaryDate).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.LinearLayoutFirstChildBirthday).getVisibility());

        pickFromGallery(form, R.id.ImageViewPhoto, photo);
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> dialogMessage() != null);

        JSONObject stored = server.store.getJSONArray("doctors").getJSONObject(0);
        assertEquals("Single", stored.getString("doctor_status"));
        // A picked photo is stored under its own file name, and the uploads folder must hold an
        // identical copy.
        assertEquals("anand.jpg", stored.getString("doctor_image"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/anand.jpg").toPath()));
    }

    @Test
    public void eachDatePickerFillsItsOwnFieldWhenOpenedAgain() {
        // Runs the shared ServerTest check against this form's date fields.
        reopenedPickersFillTheirOwnField(form);
    }

    @Test
    public void cameraPhotoGoesUpInTheMultipartRequest() throws Exception {
        File photo = folder.newFile("taken.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9, 8, 7});
        fill("S1");
        takePhoto(form, R.id.ImageViewPhoto, photo);
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> dialogMessage() != null);

        // A camera photo is stored under a name the test does not choose, so the uploaded copy is
        // found by the name the server recorded.
        String image = server.store.getJSONArray("doctors").getJSONObject(0).getString("doctor_image");
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/" + image).toPath()));
    }

    @Test
    public void withoutTheServerTheFailureIsTold() throws Exception {
        server.stop();
        fill("S1");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Problem to add doctor. Please try again", ShadowToast.getTextOfLatestToast());
        // A failed request leaves the form open.
        assertFalse(form.isFinishing());
    }
}
