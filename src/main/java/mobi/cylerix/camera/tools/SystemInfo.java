/*
 * Answers Android API-level questions by comparing Build.VERSION.SDK_INT against version codes.
 */
package mobi.cylerix.camera.tools;

import android.os.Build;

public class SystemInfo {

    public static int getAPINumber() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isCamera2API() {
        // Above KITKAT_WATCH, which is API 20, means API 21 or later. isLaterThanAPI20 applies the
        // same test.
        return (getAPINumber() > Build.VERSION_CODES.KITKAT_WATCH);
    }

    public static boolean isLaterThanAPI20() {
        return (getAPINumber() > Build.VERSION_CODES.KITKAT_WATCH);
    }

    public static boolean isLaterThanAPI22() {
        // Above LOLLIPOP_MR1, which is API 22, means API 23 or later.
        return (getAPINumber() > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
