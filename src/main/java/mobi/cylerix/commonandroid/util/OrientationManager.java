package mobi.cylerix.commonandroid.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Holds an activity in its current screen orientation for a while (e.g. while recording) and then
 * gives back the orientation it asked for before.
 */
public class OrientationManager {
    private final Activity activity;
    /**
     * Holds a real value only between lockOrientation and unlockOrientation.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean locked;

    public OrientationManager(Activity activity) {
        this.activity = activity;
    }

    public void lockOrientation() {
        // A second lock keeps the orientation saved by the first, so unlock still gives back what
        // was asked for before any lock.
        if (locked) {
            return;
        }
        // This has to be saved before the next line replaces it.
        requestedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(currentOrientation());
        locked = true;
    }

    public void unlockOrientation() {
        if (!locked) {
            return;
        }
        activity.setRequestedOrientation(requestedOrientation);
        locked = false;
    }

    /**
     * The screen orientation that keeps the display as it is now; a rotation of 180 or 270 degrees
     * gives the reverse orientation.
     */
    private int currentOrientation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotation is counted from the display's natural orientation. A turn of 180 or 270 degrees
        // means the device is upside down in that orientation.
        boolean reversed = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return reversed ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
