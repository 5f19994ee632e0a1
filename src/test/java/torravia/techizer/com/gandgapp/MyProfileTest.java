/*
 * Opens the profile screen for a signed-in employee and checks the fields loaded from the server,
 * plus the failure toast for an unknown code. It also covers three ways of replacing the photo: a
 * gallery file with a path, a camera capture, and a gallery item with no path, whose bytes must be
 * read through the content resolver. Each photo test waits for the name to load before tapping the
 * image. It then waits for the success dialog and compares the uploaded file in the uploads
 * folder, byte for byte, with the picture.
 */
package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends ServerTest {

    @Test
    public void showsTheSignedInUsersProfile() throws Exception {
        signIn("E102", "MR", "Sunita Patil");
        final MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        // The fields fill after the background request returns, so the test polls for the name and
        // reads the rest only after it appears.
        waitUntil(() -> text(profile, R.id.textViewName).equals("Sunita Patil"));

        assertEquals("E102", text(profile, R.id.textViewEmployeeCode));
        assertEquals("9876501234", text(profile, R.id.textViewMobileNumber));
        assertEquals("Anil Shah", text(profile, R.id.textViewASM));
        assertEquals("Meera Iyer", text(profile, R.id.textViewRSM));
        assertEquals("Vikram Rao", text(profile, R.id.textViewZSM));
        assertEquals("Nashik", text(profile, R.id.textViewHQ));
    }

    @Test
    public void unknownEmployeeGetsTheFailureToast() throws Exception {
        // The expected toast and empty name show that a code the server does not know leaves every
        // field unfilled.
        signIn("E999", "MR", "Nobody");
        final MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("User name and password not match", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(profile, R.id.textViewName));
    }

    @Test
    public void galleryPhotoIsUploadedAsTheUsersPhoto() throws Exception {
        signIn("E101", "MR", "Ravi Kumar");
        File picture = folder.newFile("new_face.png");
        // A few bytes are enough, because the test compares the upload byte for byte and never
        // decodes it as an image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        final MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        // Waiting for the profile to load keeps its reply from arriving after the photo tap and
        // mixing with the upload.
        waitUntil(() -> !text(profile, R.id.textViewName).isEmpty());

        // The gallery is item 1 of the chooser; the picked content URI's DATA column gives the
        // file's path.
        pickFromGallery(profile, R.id.imageViewProfile, picture);
        waitUntil(() -> dialogMessage() != null);

        assertEquals("Profile image updated successfully. ", dialogMessage());
        // With a path available, the stored photo name is expected to be the file's own name.
        assertEquals("new_face.png", server.store.getJSONArray("users").getJSONObject(0).getString("user_photo"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/new_face.png").toPath()));
    }

    @Test
    public void cameraPhotoIsUploadedAsTheUsersPhoto() throws Exception {
        signIn("E101", "MR", "Ravi Kumar");
        File picture = folder.newFile("taken.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6});
        final MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitUntil(() -> !text(profile, R.id.textViewName).isEmpty());

        // The camera is item 0 of the chooser; the helper copies the picture to the output URI the
        // screen asked for, then returns the result.
        takePhoto(profile, R.id.imageViewProfile, picture);
        waitUntil(() -> dialogMessage() != null);

        assertEquals("Profile image updated successfully. ", dialogMessage());
        // The stored name is read back, not fixed, because the screen picks the camera file's
        // name; it then locates the uploaded file.
        String photo = server.store.getJSONArray("users").getJSONObject(0).getString("user_photo");
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/" + photo).toPath()));
    }

    @Test
    public void galleryPhotoWithoutAFilePathIsCopiedAndUploaded() throws Exception {
        signIn("E101", "MR", "Ravi Kumar");
        File picture = folder.newFile("cloud.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 7, 8});
        final MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        waitUntil(() -> !text(profile, R.id.textViewName).isEmpty());

        // false puts a null in the DATA column, so the screen can only get the picture from the
        // registered input stream.
        pickFromGallery(profile, R.id.imageViewProfile, picture, false);
        waitUntil(() -> dialogMessage() != null);

        assertEquals("Profile image updated successfully. ", dialogMessage());
        // The uploaded name is read from the store and used to find the file, since no file path
        // was handed over.
        String photo = server.store.getJSONArray("users").getJSONObject(0).getString("user_photo");
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "uploads/" + photo).toPath()));
    }
}
