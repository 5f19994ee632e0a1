/*
 * Drives the doctor edit screen the way a user reaches it. A doctor is added through the server
 * call with a chosen status, the user signs in, the doctor list screen is built and the edit
 * pencil of its first row is clicked, and the intent that click starts is used to build the edit
 * form. Each test then changes a field, the status radio button or the photo and presses the save
 * button. It waits for a toast, then checks the first doctor entry in the server's store and, for
 * photos, the bytes saved in the uploads folder of the test's temporary folder.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDoctorTest extends ServerTest {

    /** Opens UpdateDoctor from the pencil of the only row of MyDoctorMain, as the app does. */
    private UpdateDoctor openFromTheList(String status) throws Exception {
        // Status, city, date of birth and image name are set here so the form can be checked
        // against them later, and so an update can be shown to keep the ones it does not change.
        call(R.string.AddDoctor, doctor("E101", "Dr. Anand Rao", "S1").put("doctor_status", status)
                .put("doctor_city", "Pune").put("doctor_dob", "1970-4-6").put("doctor_image", "anand.jpg"));
        signIn("E101", "MR", "Ravi Kumar");
        MyDoctorMain doctors = Robolectric.buildActivity(MyDoctorMain.class).setup().get();
        ListView list = list(doctors);
        row(list, 0).findViewById(R.id.imageViewEdit).performClick();
        // The form is built from the intent that MyDoctorMain started on the click, so it starts
        // from whatever the list row passes. If the click started nothing, Robolectric's
        // getNextStartedActivity gives null.
        return Robolectric.buildActivity(UpdateDoctor.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
    }

    private JSONObject stored() throws Exception {
        // Each test adds one doctor, so index 0 is the doctor being edited.
        return server.store.getJSONArray("doctors").getJSONObject(0);
    }

    @Test
    public void formStartsFromTheRowAndTheChangesAreStoredKeepingSingle() throws Exception {
        UpdateDoctor form = openFromTheList("Single");
        assertEquals("Dr. Anand Rao", text(form, R.id.EditTextDoctorName));
        assertEquals("Pune", text(form, R.id.EditTextCity));
        assertEquals("1970-4-6", text(form, R.id.EditTextDof));

        ((EditText) form.findViewById(R.id.EditTextCity)).setText("Satara");
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        // The save has not finished when performClick returns, so the test polls for the toast
        // that reports it before reading the store.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Doctor Updated Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Satara", stored().getString("doctor_city"));
        assertEquals("Single", stored().getString("doctor_status"));
        // No new photo was picked, so the image name given at creation must survive the update.
        assertEquals("anand.jpg", stored().getString("doctor_image"));
    }

    @Test
    public void marriedDoctorMadeSingleWithANewPhoto() throws Exception {
        File photo = folder.newFile("anand_new.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        UpdateDoctor form = openFromTheList("Married");
        // Starting from Married makes the click on Single a real change that has to reach the
        // server.
        form.findViewById(R.id.RadioButtonSingle).performClick();
        pickFromGallery(form, R.id.ImageViewPhoto, photo);
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Single", stored().getString("doctor_status"));
        assertEquals("anand_new.jpg", stored().getString("doctor_image"));
        // The upload must match the picked file byte for byte and be saved under the picked file's
        // own name.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/anand_new.jpg").toPath()));
    }

    @Test
    public void eachDatePickerFillsItsOwnFieldWhenOpenedAgain() throws Exception {
        UpdateDoctor form = openFromTheList("Married");
        reopenedPickersFillTheirOwnField(form);
    }

    @Test
    public void cameraPhotoAndCloudPhotoGoUpAsTheDoctorsPhoto() throws Exception {
        File taken = folder.newFile("taken.jpg");
        Files.write(taken.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 4, 4, 4});
        UpdateDoctor form = openFromTheList("Married");
        takePhoto(form, R.id.ImageViewPhoto, taken);
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The stored image name is read back rather than fixed, because the app chooses the name
        // of a camera photo. The test only requires that the file under that name holds the taken
        // bytes.
        assertArrayEquals(Files.readAllBytes(taken.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/" + stored().getString("doctor_image")).toPath()));

        File cloud = folder.newFile("cloud.jpg");
        Files.write(cloud.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 5, 5});
        // Without this reset, the toast from the first save would satisfy the next wait at once,
        // before the second save is done.
        ShadowToast.reset();
        pickFromGallery(form, R.id.ImageViewPhoto, cloud, false);
        // The second save comes from the same open form, so it also checks that a later photo
        // replaces the one already stored.
        form.findViewById(R.id.ButtonAddDoctor).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertArrayEquals(Files.readAllBytes(cloud.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/" + stored().getString("doctor_image")).toPath()));
    }
}
