/*
 * Contract for reporting exceptions and named events that carry a Bundle of parameters.
 */
package mobi.cylerix.photoplace.analytics.crashlytics;

import android.os.Bundle;

public interface CrashlyticsCompat {
    void logException(Throwable throwable);

    void logEvent(String event, Bundle bundle);
}
