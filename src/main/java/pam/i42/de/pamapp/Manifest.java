/*
 * Holds the app's cloud messaging permission name as a string constant.
 */
package pam.i42.de.pamapp;

public final class Manifest {
    public static final class permission {
        /** GCM Permission */
        public static final String C2D_MESSAGE="pam.i42.de.pamapp.permission.C2D_MESSAGE";
    }
}
