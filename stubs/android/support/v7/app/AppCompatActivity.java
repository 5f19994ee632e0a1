package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which is served only as AARs that Maven
 * puts on no class path: the screens get the framework's Activity, which does the work.
 */
public class AppCompatActivity extends Activity {
}
