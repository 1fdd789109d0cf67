/*
 * Forwards analytics events to AppsFlyer: logEvent checks the name length, copies each Bundle
 * value as a string into an AppsFlyerEvent, then tracks it with the stored context; exceptions are
 * ignored.
 */
package mobi.cylerix.photoplace.analytics.adapters;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.appsflyer.AppsFlyerEvent;

public class AppsFlyerAnalyticsAdapter implements AnalyticsCenter.Analytics {

    private final Context context;

    public AppsFlyerAnalyticsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        if (valid(name)) {
            AppsFlyerEvent event = new AppsFlyerEvent(name);
            if (params != null) {
                for (String key : params.keySet()) {
                    // String.valueOf turns every value into text, e.g. an int 3 becomes "3" and a
                    // null value becomes "null".
                    event.putCustomAttribute(key, String.valueOf(params.get(key)));
                }
            }
            AppsFlyerLib.getInstance().trackEvent(context, event.getName(), event.getAttributeMap());
            System.out.println("AppsFlyerAnalyticsAdapter.logEvent");
        } else {
            System.out.println("An In-App Event name must be no longer than 45 characters.");
        }
    }

    /**
     * An In-App Event's name must be:
     * - 45 characters or less.
     *
     * @param eventName name of event
     * @return true when valid
     */
    boolean valid(CharSequence eventName) {
        // The null check also keeps AppsFlyerEvent's constructor from throwing; a 45-character
        // name passes, a 46-character one is dropped with a console message.
        return eventName != null && eventName.length() <= 45;
    }

    @Override
    public void logException(Throwable throwable) {
        // Do nothing.
    }
}
