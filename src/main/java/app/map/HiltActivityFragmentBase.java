/*
 * Injects dependencies into the social feed fragment. On attach it wraps the host context once,
 * then injects once, pulling settings, remote config and repositories from the app component into
 * fields of the SocialFeedFragment this base is cast to. The component is created lazily under a
 * lock, and both getContext and the layout inflater hand out the wrapper so inflated views see it.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.base.BaseFragment;
import app.component.ComponentFactory;
import app.component.HostActivity;
import app.config.RemoteConfig;
import app.core.ViewModelFactory;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.di.HasComponent;
import app.login.SocialCategoriesRepository;
import app.media.EntryPoints;
import app.skin.SkinRepository;
import app.social.BadgeSyncManager;
import app.social.BillingManager;
import app.store.SettingsStore;
import app.util.ContextUtils;
import app.util.Preconditions2;

public abstract class HiltActivityFragmentBase extends BaseFragment implements HasComponent {
    /**
     * Volatile so the unlocked read in generatedComponent sees a fully built component created on
     * another thread.
     */
    public volatile ComponentFactory component;
    public final Object componentLock = new Object();
    /**
     * Set before injecting, so whichever onAttach overload runs first injects and any later call
     * skips it.
     */
    public boolean injected = false;
    public HostActivity componentManager;
    public boolean disableGetContextFix;

    /**
     * Builds the wrapper only on the first call; later calls keep it, which the onAttach check
     * relies on.
     */
    public final void initComponentManager() {
        if (this.componentManager == null) {
            this.componentManager = new HostActivity(super.getContext(), this);
            this.disableGetContextFix = ContextUtils.requiresFix(super.getContext());
        }
    }

    public final void injectOnce() {
        if (!this.injected) {
            this.injected = true;

            // The generated component must be the service provider, and this base is cast to
            // SocialFeedFragment, so any other subclass would throw a ClassCastException here.
            ServiceProvider serviceProvider = (ServiceProvider) (ComponentMarker) generatedComponent();
            SocialFeedFragment feedFragment = (SocialFeedFragment) this;
            AppComponent appComponent = serviceProvider.appComponent;
            feedFragment.settings = (SettingsStore) appComponent.settingsProvider.get();
            feedFragment.remoteConfig = (RemoteConfig) appComponent.remoteConfigProvider.get();
            feedFragment.skinFirebaseDataRepository = (SkinRepository) appComponent.skinFirebaseDataRepositoryProvider.get();
            feedFragment.socialCategoriesRepository = (SocialCategoriesRepository) appComponent.socialCategoriesRepositoryProvider.get();
            feedFragment.userManagerRepository = (BadgeSyncManager) appComponent.badgeSyncManagerProvider.get();
            BillingManager billingManager = (BillingManager) appComponent.billingManagerProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // Returns null while there is no base context unless the context fix is disabled;
        // otherwise returns the wrapper, creating it if needed.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }

        initComponentManager();
        return this.componentManager;
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        return EntryPoints.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails unless no wrapper exists yet or the existing one wraps this same activity, since a
        // wrapper around an old activity would be kept.
        Preconditions2.checkState(this.componentManager == null || ComponentFactory.unwrapActivity(this.componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectOnce();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        injectOnce();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater with a wrapper context so views inflated for this fragment resolve
        // against the wrapper.
        return inflater.cloneInContext(new HostActivity(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the unlocked check skips the lock once the component exists, and
        // the locked recheck stops two threads from both creating one.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null)
                    this.component = new ComponentFactory(this);
            }
        }
        return this.component.generatedComponent();
    }
}
