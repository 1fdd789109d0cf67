package mobi.cylerix.cameraGL.tools;

import android.os.Build;

public class SystemInfo
{
    /**
     * getAPINumber
     * @return int
     *
     * Purpose: Get API number from device or simulator. <br>
     */
    public static int getAPINumber() { return Build.VERSION.SDK_INT; }

    /**
     * Camera2 shipped in API 21, so this is the same test as isLaterThanAPI20.
     */
    public static boolean isCamera2API() { return getAPINumber() > 20; }

    public static boolean isLaterThanAPI20() { return getAPINumber() > 20; }
}
