/*
 * Checks, through the real MyApplication, that the analytics center hands out its named trackers
 * and refuses an unknown name. It also checks that logged events and exceptions come out in
 * Robolectric's captured Android log under the Firebase Analytics and Crashlytics tags.
 */
package mobi.cylerix.photoplace.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import java.util.List;
import mobi.cylerix.photoplace.application.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Analytics and crash reporting as the application wires them: events reach Firebase, exceptions Crashlytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsReachFirebaseAndExceptionsReachCrashlyticsWithTheDeviceKeys() {
        // With no @Config application, the manifest's MyApplication is created, which the cast
        // needs.
        AnalyticsCenter center = ((MyApplication) RuntimeEnvironment.getApplication()).getAnalyticsCenter();
        assertNotNull(center.getAnalytics(AnalyticsConstants.APPSFLYER));
        try {
            // An unknown name fails with IllegalAccessException, a checked exception, hence the
            // broad catch.
            center.getAnalytics("mixpanel");
            fail("an unknown analytics name is refused");
        } catch (Exception expected) {
            assertTrue(expected instanceof IllegalAccessException);
        }

        Bundle params = new Bundle();
        params.putString("from", "navigation_header");
        center.getAnalytics(AnalyticsConstants.FIREBASE).logEvent(AnalyticsConstants.Event.INITIATE_PURCHASE_FLOW, params);
        center.getAnalytics(AnalyticsConstants.FABRIC).logException(new IllegalStateException("camera lost"));

        // ShadowLog keeps every android.util.Log call. The event must appear with both its name
        // and its parameter.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.stream().anyMatch(item ->
                item.msg.contains(AnalyticsConstants.Event.INITIATE_PURCHASE_FLOW) && item.msg.contains("navigation_header")));
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        // Exactly one report is expected. It carries the thrown exception itself and a message
        // that includes the SDK_INT device key.
        assertEquals(1, reports.size());
        assertEquals("camera lost", reports.get(0).throwable.getMessage());
        assertTrue(reports.get(0).msg.contains("SDK_INT"));
    }
}
