// Stand-in for Crashlytics of the Fabric SDK (com.crashlytics.sdk.android:crashlytics, not served). Its servers can't
// be reached: once started, a crash goes to the log as a report with the keys and the log lines kept so far, and then
// on to the thread's former handler.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final int MAX_LOG_LINES = 64;
    private static final Map<String, String> keys = new LinkedHashMap<>();
    private static final List<String> logLines = new ArrayList<>();
    private static boolean started;

    private Crashlytics() {
    }

    public static synchronized void start(Context context) {
        if (started) return;
        started = true;
        Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            synchronized (Crashlytics.class) {
                Log.e(TAG, "crash report, keys " + keys + ", log " + logLines, throwable);
            }
            if (former != null) former.uncaughtException(thread, throwable);
        });
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    /** A line for the next report; the oldest lines go first past 64. */
    public static synchronized void log(String message) {
        logLines.add(message);
        if (logLines.size() > MAX_LOG_LINES) logLines.remove(0);
    }

    /** A line for the next report that also goes to the log now. */
    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        log(tag + ": " + message);
    }
}
