/*
 * Base fragment that gets the analytics center by asking the host activity, which must implement
 * AnalyticsCenterProvider; otherwise getAnalyticsCenter throws a ClassCastException.
 */
package mobi.cylerix.photoplace.fragments;

import androidx.fragment.app.FragmentActivity;

import com.example.backstackpressedmanager.api.AbstractFragment;

import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;

public class BaseFragment extends AbstractFragment implements AnalyticsCenterProvider {

    @Override
    public AnalyticsCenter getAnalyticsCenter() {
        // Looked up on every call rather than cached, so it follows the current host.
        FragmentActivity activity = getActivity();
        if (activity instanceof AnalyticsCenterProvider) {
            return ((AnalyticsCenterProvider) activity).getAnalyticsCenter();
        }
        throw new ClassCastException(activity.toString()
                + " must implement Callback");
    }

}
