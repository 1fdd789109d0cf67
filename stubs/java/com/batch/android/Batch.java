// Stand-in for Batch's SDK (com.batch.android, not served): a push and engagement service whose servers can't be
// reached here. It keeps its configuration and tells Batch pushes (intents with a "com.batch" payload) from
// others; sessions and push reports have no server to go to.
package com.batch.android;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public final class Batch {
    static final String PAYLOAD_KEY = "com.batch";

    private static Config config;
    private static Application configured;

    private Batch() {
    }

    public static synchronized void setConfig(Config config) {
        Batch.config = config;
        // The configuration holds for this application process; a Robolectric test starts a new one.
        configured = ActivityThread.currentApplication();
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Push {
        private Push() {
        }

        /** The sender id that pushes would come from; no push server reaches this stand-in. */
        public static void setGCMSenderId(String senderId) {
        }

        /** With manual display the app shows Batch's notifications itself, as the stand-in shows none. */
        public static void setManualDisplay(boolean manual) {
        }

        /** True for a Batch push once Batch is configured. */
        public static synchronized boolean shouldDisplayPush(Context context, Intent intent) {
            return config != null && configured == ActivityThread.currentApplication()
                    && intent != null && intent.hasExtra(PAYLOAD_KEY);
        }

        /** Copies the Batch payload of a push into the intent that its notification opens. */
        public static void appendBatchData(Intent pushIntent, Intent target) {
            if (pushIntent.hasExtra(PAYLOAD_KEY)) target.putExtra(PAYLOAD_KEY, pushIntent.getStringExtra(PAYLOAD_KEY));
        }

        public static void onNotificationDisplayed(Context context, Intent pushIntent) {
        }
    }
}
