/*
 * Gives JournalFragment its context wrapper, dependency component and injected fields. Both
 * onAttach overloads first make sure a FragmentContextWrapper exists and then call inject. inject
 * runs once per instance: it gets the component through generatedComponent, reads providers from
 * its ServiceProvider and AppComponent, and stores the results on the fragment. getContext and
 * onGetLayoutInflater hand out wrappers built around this fragment.
 */
package app.journal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.di.HasComponent;
import app.media.EntryPoints;
import checks.Preconditions2;
import component.ComponentFactory;
import component.FragmentContextWrapper;
import contextutil.ContextUtils;
import fragments.BaseFragment;
import viewmodel.ViewModelFactory;

public abstract class BaseHiltFragment extends BaseFragment implements HasComponent {
    public FragmentContextWrapper componentManager;
    public boolean contextChecked;
    /**
     * Volatile so that the double-checked creation in generatedComponent publishes a fully built
     * ComponentFactory to other threads.
     */
    public volatile ComponentFactory componentHolder;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Builds the wrapper only once, and contextChecked records whether the base context was valid
     * at that moment, which getContext later relies on.
     */
    public final void ensureComponentManager() {
        if (componentManager == null) {
            componentManager = new FragmentContextWrapper(super.getContext(), this);
            contextChecked = ContextUtils.isValidContext(super.getContext());
        }
    }

    public final void inject() {
        // The flag is set before any lookup, so a later attach never injects again, even if this
        // run throws partway through.
        if (!injected) {
            injected = true;
            ComponentProvider component = (ComponentProvider) generatedComponent();
            // Only a JournalFragment passes this cast, and any other subclass fails here.
            JournalFragment fragment = (JournalFragment) this;
            ServiceProvider serviceProvider = (ServiceProvider) component;
            fragment.repository = serviceProvider.createClient();
            AppComponent appComponent = serviceProvider.appComponent;
            appComponent.remoteConfigProvider.get();
            fragment.preferences = appComponent.preferencesProvider.get();
            fragment.userManagerRepository = appComponent.userManagerRepositoryProvider.get();
            appComponent.sessionProvider.get();
            fragment.locationTracker = appComponent.locationTrackerProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // Before attachment the base context is null, and unless a valid context was recorded
        // earlier, null is returned instead of a new wrapper.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        ensureComponentManager();
        return componentManager;
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        return EntryPoints.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentContextWrapper wrapper = componentManager;
        // A wrapper left from an earlier attach must wrap this same activity, or else checkState
        // fails with the given message.
        Preconditions2.checkState(wrapper == null || ComponentFactory.unwrapActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
    }

    /**
     * The unsynchronized read skips the lock once the factory exists, and the second check inside
     * the lock stops two threads from each creating one.
     */
    @Override
    public final Object generatedComponent() {
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = new ComponentFactory(this);
                }
            }
        }
        return componentHolder.generatedComponent();
    }
}
