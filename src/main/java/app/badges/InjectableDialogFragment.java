/*
 * Provides injection for BadgesFragment, built on a fullscreen dialog fragment. Attaching creates
 * a HostActivity wrapper around the base context once. inject then fills the subclass's
 * badgesRepository from the app component, guarded so that it runs only once per instance.
 * getContext, the layout inflater and the view model factory go through the wrapper or through the
 * generated component, which is built lazily with double-checked locking.
 */
package app.badges;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.components.ComponentFactory;
import app.components.HostActivity;
import app.context.ContextUtils;
import app.dependency.ServiceProvider;
import app.dialog.FullscreenDialogFragment;
import app.di.HasComponent;
import app.lifecycle.ViewModelFactory;
import app.media.EntryPoints;
import app.preconditions.Preconditions2;
import app.social.BadgesRepository;

public abstract class InjectableDialogFragment extends FullscreenDialogFragment implements HasComponent {
   public HostActivity componentManager;
   public boolean contextFlag;
   public final Object componentLock = new Object();
   /**
    * Volatile so that a thread skipping the lock in generatedComponent still sees a fully
    * constructed factory.
    */
   public volatile ComponentFactory componentManagerHolder;
   public boolean injected;

   public InjectableDialogFragment() {
      this.injected = false;
   }

   public final void ensureComponentManager() {
      // Runs once; later calls keep the first wrapper and flag even if the base context changes.
      if (this.componentManager == null) {
         this.componentManager = new HostActivity(super.getContext(), this);
         this.contextFlag = ContextUtils.isGetContextFixDisabled(super.getContext());
      }
   }

   @Override
   public final Object generatedComponent() {
      if (this.componentManagerHolder == null) {
         synchronized (this.componentLock) {
            if (this.componentManagerHolder == null) {
               this.componentManagerHolder = new ComponentFactory(this);
            }
         }
      }

      return this.componentManagerHolder.generatedComponent();
   }

   public final void inject() {
      if (!this.injected) {
         this.injected = true;
         // The component is reached through EntryPointAccessor and then cast to ServiceProvider
         // for its appComponent; this must also be a BadgesFragment for the assignment to work.
         EntryPointAccessor injector = (EntryPointAccessor) this.generatedComponent();
         ((BadgesFragment) this).badgesRepository = (BadgesRepository) ((ServiceProvider) injector).appComponent.badgesRepositoryProvider.get();
      }
   }

   @Override
   public final Context getContext() {
      Context context;
      // Returns null only if the base context is null and contextFlag is false; otherwise it
      // returns the wrapper.
      if (super.getContext() == null && !this.contextFlag) {
         context = null;
      } else {
         this.ensureComponentManager();
         context = this.componentManager;
      }

      return context;
   }

   @Override
   public final ViewModelFactory getDefaultViewModelProviderFactory() {
      return EntryPoints.createComponentBinding(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      HostActivity wrapper = this.componentManager;
      boolean sameActivity;
      // The state check gets true when no wrapper exists yet, or when the wrapper's activity is
      // the very object now attaching.
      if (wrapper != null && ComponentFactory.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions2.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      this.inject();
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentManager();
      this.inject();
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      return inflater.cloneInContext(new HostActivity(inflater, this));
   }
}
