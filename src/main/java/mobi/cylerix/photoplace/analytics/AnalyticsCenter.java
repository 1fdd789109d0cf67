/*
 * Registry of analytics backends looked up by string key; each backend logs named events with
 * Bundle parameters and exceptions.
 */
package mobi.cylerix.photoplace.analytics;

import android.os.Bundle;

public interface AnalyticsCenter {

    AnalyticsCenter.Analytics getAnalytics(String key);

    void add(String key, AnalyticsCenter.Analytics analytics);

    interface Analytics {

        void logEvent(String name, Bundle params);

        void logException(Throwable throwable);
    }
}
