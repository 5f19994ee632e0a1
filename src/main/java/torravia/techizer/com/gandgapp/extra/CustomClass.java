package torravia.techizer.com.gandgapp.extra;

import android.app.ProgressDialog;
import android.content.Context;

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
}
