/*
 * Same injection scheme as the feed fragment base, here for a back-stack dialog fragment: onAttach
 * wraps the context once and injects once, the component is built lazily under a lock, and the
 * wrapper is returned from getContext and used for inflation. Injection only fills the badge sync
 * manager of a CaptionDialogFragment, the type this base is cast to.
 */
package app.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.component.ComponentFactory;
import app.component.HostActivity;
import app.core.ViewModelFactory;
import app.dependency.ServiceProvider;
import app.dialog.BackStackDialogFragment;
import app.di.HasComponent;
import app.media.EntryPoints;
import app.social.BadgeSyncManager;
import app.util.ContextUtils;
import app.util.Preconditions2;

public abstract class HiltFragmentBase extends BackStackDialogFragment implements HasComponent {
    public volatile ComponentFactory component;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public HostActivity componentManager;
    public boolean disableGetContextFix;

    public final void initComponentManager() {
        if (this.componentManager == null) {
            this.componentManager = new HostActivity(super.getContext(), this);
            this.disableGetContextFix = ContextUtils.requiresFix(super.getContext());
        }
    }

    public final void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            // The component is cast both to the caption dialog injector and to the service
            // provider, so it must implement both.
            CaptionDialogInjector injector = (CaptionDialogInjector) generatedComponent();
            ((CaptionDialogFragment) this).badgeSyncManager = (BadgeSyncManager) ((ServiceProvider) injector).appComponent.badgeSyncManagerProvider.get();
        }
    }

    @Override
    public final Context getContext() {
        // Null while there is no base context unless the context fix is disabled; otherwise the
        // wrapper.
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
        // Fails if reattached to a different activity than the existing wrapper holds.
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
        return inflater.cloneInContext(new HostActivity(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // The volatile field plus the locked recheck yield a single component even when two
        // threads request it first at once.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null)
                    this.component = new ComponentFactory(this);
            }
        }
        return this.component.generatedComponent();
    }
}
