// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics; the served SDK needs an initialized
// FirebaseApp, that is the project's Firebase configuration, which the project doesn't hold). Its servers can't be
// reached: a recorded exception goes to the log as a report with the custom keys and the log lines kept so far.
package com.google.firebase.crashlytics;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    /**
     * Crashlytics caps the log by size (64 kB), not by line count.
     */
    private static final int MAX_LOG_LINES = 64;
    private static FirebaseCrashlytics instance;
    private static Application owner;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logLines = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseCrashlytics();
            owner = application;
        }
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    /** A line for the next report; the oldest lines go first past 64. */
    public synchronized void log(String message) {
        logLines.add(message);
        if (logLines.size() > MAX_LOG_LINES) logLines.remove(0);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal report, keys " + customKeys + ", log " + logLines, throwable);
    }
}
