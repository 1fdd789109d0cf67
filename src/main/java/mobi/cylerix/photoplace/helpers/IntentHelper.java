/*
 * Reads and writes two boolean flags, camera mode and editor mode, as extras on an Activity's own
 * Intent, keyed by string resources, where true (VIDEO_MODE) means video and false (PHOTO_MODE)
 * means photo.
 */
package mobi.cylerix.photoplace.helpers;

import android.app.Activity;

import mobi.cylerix.photoplace.R;

public class IntentHelper {
    public static final boolean VIDEO_MODE = true;
    public static final boolean PHOTO_MODE = false;

    public static final boolean YES = true;
    public static final boolean NO = false;

    public static boolean isCameraVideoMode(Activity activity) {
        // A null activity or a missing extra both give PHOTO_MODE, that is false.
        if (activity != null) return activity.getIntent().getBooleanExtra(activity.getString(R.string.camera_mode), PHOTO_MODE);
        return false;
    }

    public static void setCameraMode(Activity activity, boolean videoMode) {
        // Writes into the activity's current Intent, so later reads on that same activity see the
        // new value.
        activity.getIntent().putExtra(activity.getString(R.string.camera_mode), videoMode);
    }

    public static void setEditorMode(Activity activity, boolean videoMode) {
        activity.getIntent().putExtra(activity.getString(R.string.editor_mode), videoMode);
    }

    public static boolean isEditorVideoMode(Activity activity) {
        if (activity != null) return activity.getIntent().getBooleanExtra(activity.getString(R.string.editor_mode), PHOTO_MODE);
        return false;
    }

}
