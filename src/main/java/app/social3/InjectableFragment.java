/*
 * Base class for SocialActivityFragment that wraps the fragment context for Hilt and injects the
 * fragment's services once per instance. On attach it creates the context wrapper, checks that a
 * repeat attach comes from the same activity, then inject fills the analytics, remote config and
 * badge sync fields from the app component, reached through the lazily built fragment component.
 * getContext, the layout inflater and the view model factory all route through the wrapper or the
 * Hilt factory, so lookups resolve against this fragment.
 */
package app.social3;

import app.social.BadgeSyncManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsCenter;
import app.base.BaseFragment;
import app.config.RemoteConfig;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.di.HasComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class InjectableFragment extends BaseFragment implements HasComponent {
    public ViewComponentManager.FragmentContextWrapper viewComponentManager;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object lock = new Object();
    /**
     * Set before any field is filled, so a second attach does nothing even if the first injection
     * threw.
     */
    public boolean injected = false;

    public boolean contextNeedsFix;

    public final void initializeComponentContext() {
        if (this.viewComponentManager == null) {
            // The base context is read only on the first call; later calls keep the first wrapper
            // and flag.
            this.viewComponentManager = new ViewComponentManager.FragmentContextWrapper(super.getContext(), this);
            this.contextNeedsFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Null before attach unless the context fix flag is set.
        if (super.getContext() == null && !this.contextNeedsFix) {
            return null;
        }
        initializeComponentContext();
        return this.viewComponentManager;
    }

    @Override // androidx.fragment.app.Fragment
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper contextWrapper = this.viewComponentManager;
        // Throws IllegalStateException when an earlier wrapper belongs to a different activity.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Each inflater gets a new wrapper, so inflated views resolve through this fragment's
        // component.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(onGetLayoutInflater, this));
    }

    public final void inject() {
        if (this.injected) {
            return;
        }
        this.injected = true;
        // Only SocialActivityFragment may extend this class; the cast fails for any other
        // subclass.
        SocialActivityFragment fragment = (SocialActivityFragment) this;
        FragmentComponent fragmentComponent = (FragmentComponent) generatedComponent();
        AppComponent appComponent = ((ServiceProvider) fragmentComponent).appComponent;
        fragment.analyticsCenter = (AnalyticsCenter) appComponent.analyticsCenterProvider.get();
        fragment.remoteConfig = (RemoteConfig) appComponent.remoteConfigProvider.get();
        fragment.badgeSyncManager = (BadgeSyncManager) appComponent.badgeSyncManagerProvider.get();
    }

    @Override // app.di.HasComponent
    public final Object generatedComponent() {
        // Volatile double-checked locking: the unlocked read avoids the lock once the manager
        // exists, and the second check stops two threads from both creating one.
        if (this.generatedComponentManager == null) {
            synchronized (this.lock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }
}
