/*
 * On creation, the activity takes an AnalyticsCenter from the application context when that
 * context provides one, then offers it to callers as an AnalyticsCenterProvider itself.
 */
package mobi.cylerix.photoplace.presentation.ui.activities;

import android.os.Bundle;

import com.example.backstackpressedmanager.api.AbstractActivity;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;

public class BaseActivity extends AbstractActivity implements AnalyticsCenterProvider {

    private AnalyticsCenter analyticsCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application does not implement the provider, the field stays null and
        // getAnalyticsCenter returns null.
        if (getApplicationContext() instanceof AnalyticsCenterProvider) {
            AnalyticsCenterProvider analyticsCenterProvider = (AnalyticsCenterProvider) getApplicationContext();
            analyticsCenter = analyticsCenterProvider.getAnalyticsCenter();
        }
    }

    @Override
    public AnalyticsCenter getAnalyticsCenter() {
        return analyticsCenter;
    }
}
