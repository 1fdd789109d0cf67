/*
 * Reports exceptions to Firebase Crashlytics. The constructor sets device and session custom keys
 * once, and those keys travel with every later report. Events are not handled here.
 */
package mobi.cylerix.photoplace.analytics.crashlytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CrashlyticsCompatImpl implements CrashlyticsCompat {
    public CrashlyticsCompatImpl(Context context) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setCustomKey("VERSION", Build.VERSION.RELEASE);
        crashlytics.setCustomKey("MODEL", Build.MANUFACTURER + " " + Build.MODEL);
        crashlytics.setCustomKey("SDK_INT", Build.VERSION.SDK_INT);
        crashlytics.setCustomKey("LOCALE", java.util.Locale.getDefault().toString());

        // A fresh random UUID is made for each instance. MyApplication builds one instance in
        // onCreate, so all reports from one process share this value.
        crashlytics.setCustomKey("UUID", UUID.randomUUID().toString());

        // The time is formatted once, at construction. It records when this instance was made, not
        // when a report is sent.
        String isoDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault()).format(new Date());
        crashlytics.setCustomKey("Date and Time: ", isoDateTime);
        crashlytics.setCustomKey("Country: ", java.util.Locale.getDefault().getDisplayCountry(java.util.Locale.ENGLISH));

        // Read from the system settings table under the name "android_id", through the given
        // context's content resolver.
        String androidID = Settings.System.getString(context.getContentResolver(), "android_id");
        crashlytics.setCustomKey("UserId: ", androidID);
    }

    /**
     * Empty body, so events passed here go nowhere. FirebaseAnalyticsImpl.logEvent is the
     * implementation shown that forwards events.
     */
    @Override
    public void logEvent(String event, Bundle bundle) {

    }

    @Override
    public void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
