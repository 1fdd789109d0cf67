/*
 * Base dialog fragment that wraps its context in a HostActivity, builds its component lazily and
 * injects dependencies once on attach. Both onAttach overloads call ensureComponentManager and
 * then injectIfNeeded, so the wrapper exists before injection reads the component. getContext and
 * onGetLayoutInflater hand out HostActivity wrappers instead of the raw context.
 * generatedComponent builds one ComponentFactory under componentLock. injectIfNeeded then fills
 * the DateTimePickerDialog fields from the singleton component's providers.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checks.Preconditions2;
import components.ComponentFactory;
import components.HostActivity;
import contextfix.ContextUtils;
import app.di.HasComponent;
import geo.LocationHelper;
import injection.FragmentComponentImpl;
import lifecycle.ViewModelFactory;
import location.LocationTracker;
import app.moderation.UserLocationDao;
import util.ViewModelFactories;

public abstract class HiltDialogFragment extends LocalizedDialogFragment implements HasComponent {

    @Nullable
    public HostActivity componentManager;

    /**
     * Declared volatile so the unlocked null check in generatedComponent sees a factory fully
     * published by another thread.
     */
    public volatile ComponentFactory component;
    public final Object componentLock = new Object();
    /**
     * Set from ContextUtils.isContextFixDisabled when the wrapper is first built. While true,
     * getContext keeps returning the wrapper even after super.getContext() becomes null.
     */
    public boolean contextInjected;
    /**
     * Never reset, so reattaching the same instance does not inject twice.
     */
    public boolean injected = false;

    /**
     * Builds the wrapper only on the first call. Later calls, including those from a reattach,
     * keep that first instance.
     */
    public final void ensureComponentManager() {
        if (componentManager == null) {
            componentManager = new HostActivity(super.getContext(), this);
            contextInjected = ContextUtils.isContextFixDisabled(super.getContext());
        }
    }

    /**
     * Precondition: this must be a DateTimePickerDialog, because the casts below have no other
     * branch. The flag is set before the lookups run.
     */
    public final void injectIfNeeded() {
        if (injected) {
            return;
        }
        injected = true;
        // The component is cast to GeneratedComponent and then to FragmentComponentImpl to reach
        // singletonComponent's providers.
        GeneratedComponent holder = (GeneratedComponent) generatedComponent();
        DateTimePickerDialog dialog = (DateTimePickerDialog) this;
        FragmentComponentImpl componentImpl = (FragmentComponentImpl) holder;
        dialog.userLocationDao = (UserLocationDao) componentImpl.singletonComponent.userLocationDaoProvider.get();
        // The DAO is taken straight from its provider. A new LocationHelper is built around the
        // tracker that the provider returns.
        dialog.locationHelper = new LocationHelper((LocationTracker) componentImpl.singletonComponent.locationTrackerProvider.get());
    }

    @Override
    @Nullable
    public final Context getContext() {
        // Returns null only when the fragment is detached and contextInjected is false. Otherwise
        // it returns the wrapper, building it if needed.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        ensureComponentManager();
        return componentManager;
    }

    @Override
    @NonNull
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    @CallSuper
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // Read before ensureComponentManager so that a wrapper left by an earlier attach can be
        // compared with the new activity.
        HostActivity wrapper = componentManager;

        // A first attach passes because wrapper is null. Reattaching to a different activity fails
        // the check.
        Preconditions2.checkState(wrapper == null || ComponentFactory.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureComponentManager();
        injectIfNeeded();
    }

    @Override
    @CallSuper
    public final void onAttach(@NonNull Context context) {
        // This overload skips the same-activity check and only builds the wrapper and injects.
        super.onAttach(context);
        ensureComponentManager();
        injectIfNeeded();
    }

    @Override
    @NonNull
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps a new HostActivity around the inflater and clones it, so views inflate
        // against that wrapper.
        return inflater.cloneInContext(new HostActivity(inflater, this));
    }

    @Override
    @NonNull
    public final Object generatedComponent() {
        // Double-checked locking: the second null check inside the lock stops two threads from
        // each creating a ComponentFactory.
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = new ComponentFactory(this);
                }
            }
        }
        return component.generatedComponent();
    }
}
