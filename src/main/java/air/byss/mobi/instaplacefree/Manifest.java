/*
 * Exposes the app-package permission name as a static string constant, grouped under a nested
 * permission class.
 */
package air.byss.mobi.instaplacefree;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive cloud-to-device messages.
         */
        public static final String C2D_MESSAGE = "air.byss.mobi.instaplacefree.permission.C2D_MESSAGE";
    }
}
