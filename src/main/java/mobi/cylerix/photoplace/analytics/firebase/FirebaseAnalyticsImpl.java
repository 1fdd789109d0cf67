/*
 * Forwards named events and their Bundle to Firebase Analytics, and switches collection on when
 * constructed.
 */
package mobi.cylerix.photoplace.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsImpl implements FirebaseCompat.Analytics {

    private final FirebaseAnalytics analytics;

    public FirebaseAnalyticsImpl(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
        // Collection is switched on in every constructor call, so it is on whenever this wrapper
        // exists.
        this.analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void logEvent(String event, Bundle bundle) {
        this.analytics.logEvent(event, bundle);
    }

    /**
     * Empty body, so exceptions passed here are not reported. CrashlyticsCompatImpl.logException
     * records them.
     */
    @Override
    public void logException(Throwable throwable) {

    }
}
