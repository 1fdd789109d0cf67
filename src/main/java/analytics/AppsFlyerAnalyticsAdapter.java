/*
 * Sends a named analytics event with a Bundle of parameters to one of two backends, chosen by
 * which constructor built the adapter. The Context constructor routes events to AppsFlyer as a map
 * of string values. The no-argument constructor routes them to Firebase. In that case context must
 * later be set to an ObjectHolder whose payload is a FirebaseAnalytics instance, or events are
 * dropped.
 */
package analytics;

import app.analytics.AnalyticsTracker;
import app.data.ObjectHolder;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public final class AppsFlyerAnalyticsAdapter implements AnalyticsTracker {
    /**
     * 0 selects AppsFlyer; any other value, such as the 1 set by the no-argument constructor,
     * selects Firebase.
     */
    public final int kind;

    public Object context;

    public AppsFlyerAnalyticsAdapter() {
        kind = 1;
    }

    public AppsFlyerAnalyticsAdapter(Context context) {
        kind = 0;
        this.context = context;
    }

    @Override
    public final void logEvent2(Bundle bundle, String name) {
        switch (kind) {
            case 0:
                // Names longer than 45 characters are printed as an error and not sent.
                if (name.length() <= 45) {
                    HashMap<String, Object> eventValues = new HashMap<>();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            // String.valueOf turns a null value into the text "null", while
                            // entries with a null key are skipped.
                            String value = String.valueOf(bundle.get(key));
                            if (key != null) {
                                eventValues.put(key, value);
                            }
                        }
                    }
                    AppsFlyerLib.getInstance().logEvent((Context) this.context, name, eventValues);
                    System.out.println("AppsFlyerAnalyticsAdapter.logEvent");
                } else {
                    System.out.println("An In-App Event name must be no longer than 45 characters.");
                }
                return;
            default:
                // While context is still null, the event is ignored without output.
                ObjectHolder objectHolder = (ObjectHolder) this.context;
                if (objectHolder != null) {
                    ((FirebaseAnalytics) objectHolder.payload).a.zzy(name, bundle);
                }
                return;
        }
    }
}
