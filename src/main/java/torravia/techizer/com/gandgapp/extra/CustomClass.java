package torravia.techizer.com.gandgapp.extra;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The keys under which the signed-in user is kept in the default shared preferences, and the one
 * progress dialog that the screens' server tasks show while they wait.
 */
public class CustomClass {
    public static final String IS_DONE = "is_done";
    public static final String EMPLOYEE_CODE = "employee_code";
    public static final String TYPE = "type";
    public static final String MR_ID = "mr_id";
    public static final String EMPLOYEE_NAME = "employee_name";

    private static ProgressDialog progressDialog;

    /** Shows the wait dialog on the given screen, closing one that is still open first. */
    public static void ShowProgressDialog(Context context) {
        DismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Closes the wait dialog; a call with none open does nothing. */
    public static void DismissProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Copies a picked image that has no file path (a cloud or document provider's) into the
     * cache, so that it can be shown and uploaded as a file; null when it cannot be read.
     */
    public static String copyToCache(Context context, Uri uri) {
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
