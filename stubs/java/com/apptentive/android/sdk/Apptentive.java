// Stand-in for Apptentive's SDK (com.apptentive:apptentive-android 5.7.1 is served, but it refuses to register
// without the app's Apptentive key and signature, which the project doesn't hold, and its servers can't be
// reached here). Engagement is not rebuilt: the stand-in keeps the custom device data, logs engaged events, tells
// Apptentive pushes (an "apptentive" entry in the data) from others and opens the app from them, and has no message
// center to show.
package com.apptentive.android.sdk;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apptentive.android.sdk.module.rating.IRatingProvider;

import java.util.HashMap;
import java.util.Map;

public class Apptentive {
    public static final int PUSH_PROVIDER_APPTENTIVE = 0;
    private static final String TAG = "Apptentive";
    private static final Map<String, Object> customDeviceData = new HashMap<>();
    private static Application application;

    private Apptentive() {
    }

    public static void register(Application application, String apptentiveKey, String apptentiveSignature) {
        Apptentive.application = application;
    }

    /**
     * The token is dropped here; the Apptentive SDK passes it to Apptentive's servers so that its
     * pushes can reach the device.
     */
    public static void setPushNotificationIntegration(int pushProvider, String token) {
    }

    /**
     * Ignored here, where no rating prompt is shown; the Apptentive SDK sends the user to this
     * store to rate the app.
     */
    public static void setRatingProvider(IRatingProvider ratingProvider) {
    }

    public static void addCustomDeviceData(String key, String value) {
        putDeviceData(key, value);
    }

    public static void addCustomDeviceData(String key, Number value) {
        putDeviceData(key, value);
    }

    public static void addCustomDeviceData(String key, Boolean value) {
        putDeviceData(key, value);
    }

    private static synchronized void putDeviceData(String key, Object value) {
        customDeviceData.put(key, value);
    }

    public static synchronized void engage(Context context, String event) {
        engage(context, event, null);
    }

    public static synchronized void engage(Context context, String event, Map<String, Object> customData) {
        Log.d(TAG, "engage " + event + (customData == null ? "" : " " + customData) + ", device data " + customDeviceData);
    }

    public static boolean isApptentivePushNotification(Map<String, String> data) {
        return data != null && data.containsKey("apptentive");
    }

    public static String getTitleFromApptentivePush(Map<String, String> data) {
        return isApptentivePushNotification(data) ? data.get("title") : null;
    }

    public static String getBodyFromApptentivePush(Map<String, String> data) {
        return isApptentivePushNotification(data) ? data.get("body") : null;
    }

    /** For an Apptentive push, an intent that opens the app's launcher activity (no message center here); else null. */
    public static void buildPendingIntentFromPushNotification(PendingIntentCallback callback, Map<String, String> data) {
        PendingIntent intent = application == null || !isApptentivePushNotification(data) ? null
                : PendingIntent.getActivity(application, 0, application.getPackageManager()
                        .getLaunchIntentForPackage(application.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        new Handler(Looper.getMainLooper()).post(() -> callback.onPendingIntent(intent));
    }

    /** The message center lives on Apptentive's servers: the callback hears false. */
    public static void canShowMessageCenter(BooleanCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(false));
    }

    public static void showMessageCenter(Context context) {
        Log.d(TAG, "no message center to show");
    }

    public interface BooleanCallback {
        void onFinish(boolean result);
    }

    public interface PendingIntentCallback {
        void onPendingIntent(PendingIntent pendingIntent);
    }
}
