package mobi.cylerix.photoplace.analytics.adapters;

import android.content.Context;
import android.os.Bundle;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.crashlytics.CrashlyticsCompat;
import mobi.cylerix.photoplace.analytics.crashlytics.CrashlyticsCompatProvider;

/**
 * Passes events and exceptions straight to a CrashlyticsCompat taken from the context, leaving the
 * Bundle unchanged rather than converting values to strings.
 */
public class FabricAnalyticsAdapter implements AnalyticsCenter.Analytics {

    private CrashlyticsCompat analytics;

    public FabricAnalyticsAdapter(Context context) {
        // The backend is looked up only once, here; if the context is not a provider or returns
        // null, the field stays null and both log methods do nothing.
        if (context instanceof CrashlyticsCompatProvider) {
            analytics = ((CrashlyticsCompatProvider) context).getCrashlytics();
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
        if (analytics != null) {
            analytics.logException(throwable);
        }
    }
}
