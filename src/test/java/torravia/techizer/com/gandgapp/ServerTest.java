package torravia.techizer.com.gandgapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URLEncoder;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.CompanyServer;
import torravia.techizer.com.gandgapp.extra.CustomClass;
import torravia.techizer.com.gandgapp.extra.RestJsonClient;

/** Starts the server stand-in with a fresh store on the port the app's URLs name, for each test. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        server = new CompanyServer(CompanyServer.PORT, folder.newFolder("uploads"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a successful login of this seeded user leaves in the preferences. */
    protected static void signIn(String empId, String type, String name) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CustomClass.EMPLOYEE_CODE, empId).putString(CustomClass.MR_ID, empId)
                .putString(CustomClass.TYPE, type).putString(CustomClass.EMPLOYEE_NAME, name).commit();
    }

    /** Lets the tasks' background threads and the main looper run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("the expected state did not show within 5 seconds");
    }

    /**
     * Waits until the tasks already started have run their background work and their replies have
     * been handled: the app's tasks run one after another, so a task started now ends after them.
     */
    protected static void waitForBackgroundTasks() throws InterruptedException {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
    }

    /** Sends one call to the server as the app does: its URL string, then the URL-encoded data. */
    protected static JSONObject call(int url, JSONObject data) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(url);
        return RestJsonClient.connect(base + URLEncoder.encode(data.toString(), "UTF-8"));
    }

    /** A doctor of the employee with the fields AddDoctor sends, dates left empty. */
    protected static JSONObject doctor(String empId, String name, String sap) throws Exception {
        JSONObject doctor = new JSONObject().put("emp_id", empId).put("doctor_name", name).put("doctor_sap", sap)
                .put("doctor_status", "Single").put("doctor_image", "no_image.jpg").put("doctor_mobile", "9000000000");
        for (String empty : new String[]{"doctor_email", "doctor_city", "doctor_dob", "doctor_speciality",
                "doctor_anniversary", "doctor_child"}) {
            doctor.put(empty, "");
        }
        return doctor;
    }

    /** A plan of the employee with the doctor, through the app's AddActivity call. */
    protected static void plan(String empId, String activityId, String date, String doctorId) throws Exception {
        call(R.string.AddActivity, new JSONObject().put("activity_id", activityId).put("emp_id", empId)
                .put("plan_date", date).put("doctor_id", doctorId));
    }

    /** The screen's list once its task has set the adapter. */
    protected static ListView list(Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.ListView);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The row view of a list's adapter at a position, as the list would show it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the newest alert shown with one, the progress dialog aside; null before any. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                // A list dialog such as the photo chooser has an empty message.
                if (message != null && message.length() > 0) {
                    return message.toString();
                }
            }
        }
        return null;
    }

    /** Sets the date in the date picker just opened and presses its OK button. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On a doctor form: birth date, anniversary, then birth date again; each date lands in its own field. */
    protected static void reopenedPickersFillTheirOwnField(Activity form) {
        form.findViewById(R.id.EditTextDof).performClick();
        pickDate(1975, 3, 6);
        form.findViewById(R.id.EditTextAnniversaryDate).performClick();
        pickDate(2001, 10, 2);
        form.findViewById(R.id.EditTextDof).performClick();
        pickDate(1976, 4, 7);

        assertEquals("1976-5-7", text(form, R.id.EditTextDof));
        assertEquals("2001-11-2", text(form, R.id.EditTextAnniversaryDate));
    }

    /**
     * Taps the screen's photo image, chooses the gallery and picks the file there. The host's
     * media store is stood in for: the gallery hands back a content URI whose DATA column is the
     * file's path.
     */
    protected static void pickFromGallery(Activity screen, int imageId, File picture) throws Exception {
        pickFromGallery(screen, imageId, picture, true);
    }

    /** The same, from a provider that has no path for it (a cloud one): only its content is read. */
    protected static void pickFromGallery(Activity screen, int imageId, File picture, boolean withPath)
            throws Exception {
        screen.findViewById(imageId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        PickedPicture.path = withPath ? picture.getAbsolutePath() : null;
        Robolectric.setupContentProvider(PickedPicture.class, "media");
        shadowOf(screen.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Files.readAllBytes(picture.toPath())));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Taps the screen's photo image, takes a photo and the camera writes the file's bytes where it is told. */
    protected static void takePhoto(Activity screen, int imageId, File picture) throws Exception {
        Robolectric.setupContentProvider(PickedPicture.class, "media");
        screen.findViewById(imageId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    public static class PickedPicture extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /** The media scan that Android runs on a camera's file output: the file stays where it is. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
