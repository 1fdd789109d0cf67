/*
 * Runs one setup action when a context becomes available to an activity, and the selector fixed at
 * construction chooses which. Selector 0 does a one-time component lookup on the scoped-storage
 * migration activity, guarded by that activity's injected flag. Selector 1 drives the target's
 * delegate and saved-state registry. Selectors 2 to 5 and the default case call initUi on a
 * specific activity type. The target is cast to the type its selector expects, so a mismatched
 * pair fails with ClassCastException when a() runs.
 */
package app.onboarding;

import app.billing.BaseActivity;
import app.billing.BillingActivity;
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity;
import mobi.cylerix.photoweather.presentation.ui.activities.SettingsActivity;
import mobi.cylerix.photoweather.presentation.ui.activities.WidgetSettingsActivity;
import mobi.cylerix.photoweather.presentation.ui.migration.ScopedStorageMigrationMainActivity;

public final class ContextAvailableListener implements i.b {
    public final int selector;
    public final m.l_2 target;

    public ContextAvailableListener(m.l_2 target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void a(g.l_2 context) {
        switch (this.selector) {
            case 0:
                ScopedStorageMigrationMainActivity migrationActivity = (ScopedStorageMigrationMainActivity) this.target;
                // The flag is set before v() is called, so any repeat callback skips the lookup.
                if (!migrationActivity.injected) {
                    migrationActivity.injected = true;
                    ((ActivityComponentEntry) migrationActivity.v()).getClass();
                }
                break;
            case 1:
                // Restores the AppCompat delegate state once a context is available.
                m.l_2 activity = this.target;
                m.p_2 appCompatDelegate = activity.getDelegate();
                // The delegate's a() runs before the registry is read under the androidx:appcompat
                // key and d() runs after it; the value read is discarded.
                appCompatDelegate.a();
                activity.getSavedStateRegistry().a("androidx:appcompat");
                appCompatDelegate.d();
                break;
            case 2:
                BaseActivity baseActivity = (BaseActivity) this.target;
                baseActivity.initUi();
                break;
            case 3:
                BillingActivity billingActivity = (BillingActivity) this.target;
                billingActivity.initUi();
                break;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.initUi();
                break;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                settingsActivity.initUi();
                break;
            // Any selector outside 0 to 5, negatives included, lands here.
            default:
                WidgetSettingsActivity widgetSettingsActivity = (WidgetSettingsActivity) this.target;
                widgetSettingsActivity.initUi();
                break;
        }
    }
}
