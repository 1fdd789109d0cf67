// Stand-in for Google Analytics for Firebase (com.google.firebase:firebase-analytics; the served SDK needs the
// project's Firebase configuration, which the project doesn't hold, and it brings in firebase-iid, which has a
// stand-in here). Its servers can't be reached: events and user properties go to the log, as in Analytics'
// debug view, while collection is enabled.
package com.google.firebase.analytics;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private static Application owner;

    /**
     * Held in memory only, unlike Analytics, which keeps this setting across app sessions.
     */
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseAnalytics();
            owner = application;
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) Log.d(TAG, "event " + name + " " + (params == null ? "{}" : params));
    }

    public synchronized void setUserProperty(String name, String value) {
        if (collectionEnabled) Log.d(TAG, "user property " + name + " = " + value);
    }
}
