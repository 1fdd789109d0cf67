package mobi.cylerix.photoplace.analytics.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.apptentive.android.sdk.Apptentive;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.apptentive.ApptentiveEvent;

/**
 * Sends events to Apptentive by engaging the event name with its Bundle parameters turned into
 * string attributes; exception logging only writes a warning.
 */
public class ApptentiveAnalyticsAdapter implements AnalyticsCenter.Analytics {

    private final Context context;

    public ApptentiveAnalyticsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        // There is no name check here: a null name makes the ApptentiveEvent constructor throw
        // NullPointerException, while a null Bundle just means no attributes.
        ApptentiveEvent event = new ApptentiveEvent(name);
        if (params != null) {
            for (String key : params.keySet()) {
                event.putCustomAttribute(key, String.valueOf(params.get(key)));
            }
        }
        Apptentive.engage(context, event.getName(), event.getAttributeMap());
    }

    @Override
    public void logException(Throwable throwable) {
        Log.w(ApptentiveAnalyticsAdapter.class.getSimpleName(), "Apptentive not support logException");
    }
}
