/*
 * Base for WelcomeSlideFragment that sets up a generated component manager and wraps the
 * fragment's context and layout inflater. initializeComponentManager builds one wc.j_2 around the
 * parent context the first time it is needed, and getContext and both onAttach overloads rely on
 * it. v() lazily creates a single wc.f_2 under double-checked locking and returns its component.
 * Either onAttach overload does the component lookup, and the injected flag limits it to once.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import c3.Y_2;

public abstract class HiltFragmentBase extends BaseSlideFragment implements yc.b {
    /**
     * Shared by both onAttach overloads and never reset here, so the lookup happens on the first
     * attach only.
     */
    public boolean injected;
    /**
     * Volatile so that the double-checked creation in v() publishes a fully built object to other
     * threads.
     */
    public volatile wc.f_2 generatedComponentManager;
    public final Object componentLock;
    public wc.j_2 componentManager;
    public boolean hasParentContext;

    public HiltFragmentBase() {
        componentLock = new Object();
        injected = false;
    }

    public final void initializeComponentManager() {
        if (this.componentManager == null) {
            Context context = super.getContext();
            // Built once; later calls keep this first wrapper, and hasParentContext is recorded
            // alongside it.
            componentManager = new wc.j_2(context, this);
            hasParentContext = c7.f_2.u(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null when there is no parent context and hasParentContext is false; otherwise
        // the wrapper itself, not the parent, is returned as the context.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initializeComponentManager();
        return componentManager;
    }

    @Override
    public final Y_2 getDefaultViewModelProviderFactory() {
        return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        wc.j_2 manager = componentManager;
        // The condition holds on the first attach, when no wrapper exists yet, or when wc.f_2.c of
        // the wrapper is this same activity.
        n7.a_2.n(
                manager == null || wc.f_2.c(manager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                    + " not be retained.");
        initializeComponentManager();
        if (!injected) {
            injected = true;
            ComponentEntryPoint entryPoint = (ComponentEntryPoint) v();
            WelcomeSlideFragment fragment = (WelcomeSlideFragment) this;
            // Nothing to inject; the call only checks the component.
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentManager();
        if (!injected) {
            injected = true;
            ComponentEntryPoint entryPoint = (ComponentEntryPoint) v();
            WelcomeSlideFragment fragment = (WelcomeSlideFragment) this;
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater onto a fresh wc.j_2, so views inflate with the wrapper as
        // their context.
        return inflater.cloneInContext(new wc.j_2(inflater, this));
    }

    @Override
    public final Object v() {
        if (generatedComponentManager == null) {
            synchronized (componentLock) {
                if (generatedComponentManager == null) {
                    generatedComponentManager = new wc.f_2(this);
                }
            }
        }
        return generatedComponentManager.v();
    }
}
