/*
 * Holds one permission-name string constant, C2D_MESSAGE, in a nested permission class.
 */
package torravia.techizer.com.gandgapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dummyapp.techizer.com.dummydesign.permission.C2D_MESSAGE";
    }
}
