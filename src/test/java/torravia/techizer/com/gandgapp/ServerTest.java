package torravia.techizer.com.gandgapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CompanyServer;
import torravia.techizer.com.gandgapp.extra.CustomClass;

/** Starts the server stand-in with a fresh store on the port the app's URLs name, for each test. */
public abstract class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        server = CompanyServer.start(CompanyServer.PORT, folder.newFolder("uploads"));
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

    /** The message of the newest alert shown with one, the progress dialog aside; null before any. */
    protected static String dialogMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && shadowOf((AlertDialog) dialog).getMessage() != null) {
                return shadowOf((AlertDialog) dialog).getMessage().toString();
            }
        }
        return null;
    }

    /**
     * Stands in for the host's media store: the gallery hands back a content URI whose DATA
     * column is the given file's path.
     */
    protected static Uri galleryPick(File picture) {
        PickedPicture.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(PickedPicture.class, "media");
        return Uri.parse("content://media/external/images/media/1");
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
