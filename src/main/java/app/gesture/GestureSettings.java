/*
 * Holds one on/off flag for each swipe direction and each tap or press kind, along with a gesture
 * detector that drives a TouchGestureListener built with thresholds derived from screen size. The
 * flags start false, and in this class only restoreState changes them, reading them from a saved
 * Bundle.
 */
package app.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;

import java.util.ArrayList;

public final class GestureSettings {

    public final GestureDetector gestureDetector;
    public final ArrayList swipeCallbacks;
    public final ArrayList tapCallbacks;
    public final ArrayList pressCallbacks;
    public boolean leftSwipeEnabled;
    public boolean rightSwipeEnabled;
    public boolean topSwipeEnabled;
    public boolean bottomSwipeEnabled;
    public boolean showPressEnabled;
    public boolean longPressEnabled;
    public boolean singleTapConfirmedEnabled;
    public boolean doubleTapEnabled;

    public GestureSettings(Activity activity) {
        this.swipeCallbacks = new ArrayList();
        this.tapCallbacks = new ArrayList();
        this.pressCallbacks = new ArrayList();

        // Orientation 1 is portrait, so f is the display width in portrait and the height
        // otherwise; on a 1080 by 1920 screen held upright, f is 1080.
        float f = activity.getResources().getConfiguration().orientation == 1 ? activity.getResources().getDisplayMetrics().widthPixels : activity.getResources().getDisplayMetrics().heightPixels;
        // The two thresholds are 10% and 270% of f, truncated to int; with f of 1080 they are 108
        // and 2916.
        TouchGestureListener touchGestureListener = new TouchGestureListener(this, (int) (0.1f * f), (int) (f * 2.7f));
        this.gestureDetector = new GestureDetector(activity, touchGestureListener);
    }

    public final void restoreState(Bundle bundle) {
        // A null bundle leaves every flag as it was, and a bundle without a given key sets that
        // flag to false.
        if (bundle != null) {
            this.leftSwipeEnabled = bundle.getBoolean("left_swipe_enabled", false);
            this.rightSwipeEnabled = bundle.getBoolean("right_swipe_enabled", false);
            this.topSwipeEnabled = bundle.getBoolean("top_swipe_enabled", false);
            this.bottomSwipeEnabled = bundle.getBoolean("bottom_swipe_enabled", false);
            this.showPressEnabled = bundle.getBoolean("show_press_enabled", false);
            this.longPressEnabled = bundle.getBoolean("long_press_enabled", false);
            this.singleTapConfirmedEnabled = bundle.getBoolean("single_tap_confirmed_enabled", false);
            this.doubleTapEnabled = bundle.getBoolean("double_tap_enabled", false);
        }
    }
}
