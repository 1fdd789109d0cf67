package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's usage statistics: screens shown and events (category, action, label), each marked with where the
 * session came from (setShareSource: "normal", "push", "widget", ...). There is no statistics server to send them
 * to, so they go to the log.
 */
public final class AnalyticsUtils {

    private static final String TAG = "Analytics";

    /**
     * One value for the whole app. Every screen and event logged after setShareSource carries it;
     * it is "normal" until then.
     */
    private static String mShareSource = "normal";

    private AnalyticsUtils() {
    }

    public static void initializeWithContext(Context context) {
        Log.i(TAG, "statistics of " + context.getPackageName());
    }

    public static void setShareSource(String source) {
        mShareSource = source;
    }

    public static String getShareSource() {
        return mShareSource;
    }

    public static void sendScreenStatistic(String screenName) {
        // This goes only to the log at info level.
        Log.i(TAG, "screen " + screenName + " (source " + mShareSource + ")");
    }

    public static void sendStatistic(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " (source " + mShareSource + ")");
    }

    public static void sendStatistic(Context context, String category, String action, String label) {
        sendStatistic(category, action, label);
    }
}
