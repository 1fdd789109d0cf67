package mobi.cylerix.photoplace.analytics.adapters;

import android.content.Context;
import android.os.Bundle;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.firebase.FirebaseCompat;
import mobi.cylerix.photoplace.analytics.firebase.FirebaseCompatProvider;

/**
 * Forwards events to a FirebaseCompat analytics instance found through the context, passing the
 * Bundle as is; exceptions are dropped.
 */
public class FirebaseAnalyticsAdapter implements AnalyticsCenter.Analytics {

    private FirebaseCompat.Analytics analytics;

    public FirebaseAnalyticsAdapter(Context context) {
        // Two-step lookup done once at construction: a missing provider, a null FirebaseCompat or
        // a null analytics result all leave the field null, so logEvent becomes a no-op.
        if (context instanceof FirebaseCompatProvider) {
            FirebaseCompat firebase = ((FirebaseCompatProvider) context).getFirebase();
            if (firebase != null) {
                analytics = firebase.getAnalytics();
            }
        }
    }

    @Override
    public void logEvent(String name, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    @Override
    public void logException(Throwable throwable) {
        // Do nothing.
    }
}
