/*
 * Base class for the fullscreen place editor dialog that wraps the fragment context for Hilt and
 * injects its dependencies once when attached. onAttach builds the context wrapper, checks that a
 * repeat attach uses the same activity, then calls inject, which gets the lazily created fragment
 * component and fills the PlaceEditorDialog fields from the app component's providers. getContext,
 * onGetLayoutInflater and the view model factory all route through the wrapper or the Hilt
 * factory, so lookups resolve against this fragment's component.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.bridge.MultiAdapter;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.di.HasComponent;
import app.dialog.FullscreenDialogFragment;
import app.moderation.LocalDao;
import app.moderation.UserLocationDao;
import app.repository.UserPlaceRepository;
import app.store.Session;
import app.store.WeatherRepository;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.Preconditions;

import location.LocationTracker;

public abstract class InjectableBaseFragment extends FullscreenDialogFragment implements HasComponent {
    /**
     * Created on first need and reused; it wraps the base context so lookups reach this fragment's
     * component.
     */
    public ViewComponentManager.FragmentContextWrapper viewComponentManager;
    public volatile FragmentComponentManager generatedComponentManager;
    /**
     * Guards the one-time creation of generatedComponentManager.
     */
    public final Object lock = new Object();
    public boolean injected = false;

    /**
     * When true, getContext returns the wrapper even if the base context is null.
     */
    public boolean contextNeedsFix;

    public final void initializeComponentContext() {
        if (this.viewComponentManager == null) {
            // Both base-context reads happen only on the first call; later calls keep the first
            // wrapper and flag.
            this.viewComponentManager = new ViewComponentManager.FragmentContextWrapper(super.getContext(), this);
            this.contextNeedsFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Before attach this returns null unless the fix flag is set; otherwise it returns the
        // wrapper, creating it on the first call.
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
        // Throws IllegalStateException if an earlier wrapper belongs to a different activity,
        // meaning the fragment was kept across activities.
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
        // Each inflater gets a new wrapper around the base inflater, so inflated views see this
        // fragment's component.
        return onGetLayoutInflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(onGetLayoutInflater, this));
    }

    /**
     * Casts this to PlaceEditorDialog, so only that subclass may extend this base; any other
     * subclass throws ClassCastException.
     */
    public final void inject() {
        if (this.injected) {
            return;
        }
        // The flag is set before any field is filled, so a second attach does nothing even if the
        // first injection threw.
        this.injected = true;
        PlaceEditorDialog fragment = (PlaceEditorDialog) this;
        FragmentComponent fragmentComponent = (FragmentComponent) generatedComponent();
        ServiceProvider serviceProvider = (ServiceProvider) fragmentComponent;
        AppComponent appComponent = serviceProvider.appComponent;
        fragment.myLocationManager = (LocationTracker) appComponent.locationTrackerProvider.get();
        // A new repository and a new MultiAdapter are built on each injection around DAOs from the
        // app component.
        fragment.placeRepository = new UserPlaceRepository((UserLocationDao) serviceProvider.appComponent.userLocationDaoProvider.get());
        fragment.settingsStore = new MultiAdapter((LocalDao) appComponent.localDaoProvider.get());
        fragment.session = (Session) appComponent.sessionProvider.get();
        fragment.weatherRepository = (WeatherRepository) appComponent.weatherRepositoryProvider.get();
    }

    @Override // app.di.HasComponent
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field: at most one manager is created across
        // threads, and the unlocked read skips the lock once it exists.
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
