/*
 * Base fragment that wraps its context in a HostActivity, builds its component lazily and injects
 * dependencies once on attach. Either onAttach overload builds the wrapper and then injects, so
 * getContext and onGetLayoutInflater both return wrapper-based contexts. generatedComponent
 * creates one ComponentFactory under componentLock. injectIfNeeded then sets SocialTabsFragment's
 * badgeSyncManager from the singleton component's provider.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.BaseFragment;
import checks.Preconditions2;
import components.ComponentFactory;
import components.HostActivity;
import contextfix.ContextUtils;
import app.di.HasComponent;
import injection.FragmentComponentImpl;
import lifecycle.ViewModelFactory;
import app.social.BadgeSyncManager;
import util.ViewModelFactories;

public abstract class HiltSearchFragment extends BaseFragment implements HasComponent {

    @Nullable
    public HostActivity componentManager;

    /**
     * Declared volatile so the unlocked check in generatedComponent sees a fully built factory.
     */
    public volatile ComponentFactory component;
    public final Object componentLock = new Object();
    /**
     * Taken from ContextUtils.isContextFixDisabled when the wrapper is made. It lets getContext
     * return the wrapper after detach.
     */
    public boolean contextInjected;
    public boolean injected = false;

    /**
     * Creates the wrapper once, and a later attach reuses it.
     */
    public final void ensureComponentManager() {
        if (componentManager == null) {
            componentManager = new HostActivity(super.getContext(), this);
            contextInjected = ContextUtils.isContextFixDisabled(super.getContext());
        }
    }

    /**
     * Precondition: this must be a SocialTabsFragment, because the cast has no other branch. The
     * flag is set before the lookup, so injection runs at most once.
     */
    public final void injectIfNeeded() {
        if (injected) {
            return;
        }
        injected = true;
        // The component is cast to EntryPointHolder and then to FragmentComponentImpl to reach the
        // provider.
        EntryPointHolder holder = (EntryPointHolder) generatedComponent();
        ((SocialTabsFragment) this).badgeSyncManager = (BadgeSyncManager) ((FragmentComponentImpl) holder).singletonComponent.badgeSyncManagerProvider.get();
    }

    @Override
    @Nullable
    public final Context getContext() {
        // Returns null only while detached with contextInjected false.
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

        // Read before a wrapper is built, so that only a wrapper from an earlier attach is
        // checked.
        HostActivity wrapper = componentManager;

        // Passes on the first attach or when the new activity matches the wrapper's activity.
        // Otherwise it fails with the message.
        Preconditions2.checkState(wrapper == null || ComponentFactory.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        ensureComponentManager();
        injectIfNeeded();
    }

    @Override
    @CallSuper
    public final void onAttach(@NonNull Context context) {
        // Unlike the Activity overload, this does no same-activity check.
        super.onAttach(context);
        ensureComponentManager();
        injectIfNeeded();
    }

    @Override
    @NonNull
    public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper is built on every call and the inflater is cloned into it.
        return inflater.cloneInContext(new HostActivity(inflater, this));
    }

    @Override
    @NonNull
    public final Object generatedComponent() {
        // The inner null check stops two threads that passed the outer check from both building a
        // factory.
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
