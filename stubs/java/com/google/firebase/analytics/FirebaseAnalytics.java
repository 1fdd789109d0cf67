// Stand-in for Google Analytics for Firebase (com.google.firebase:firebase-analytics; the served SDK needs the
// project's Firebase configuration, which the project doesn't hold, and it brings in firebase-iid, which has a
// stand-in here). Its servers can't be reached: events and user properties go to the log, as in Analytics'
// debug view, while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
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
