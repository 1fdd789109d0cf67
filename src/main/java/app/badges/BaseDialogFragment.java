/*
 * Wires dependency injection into BadgeDetailDialog as a base dialog fragment. On either onAttach
 * overload it builds a HostActivity context wrapper once. inject then reads the badge sync
 * manager, badges repository and analytics center from the app component and stores them in the
 * subclass, at most once per instance. getContext and onGetLayoutInflater hand out the wrapper
 * instead of the plain context, and generatedComponent creates the ComponentFactory lazily under a
 * lock. Because inject casts this to BadgeDetailDialog, that is the subclass this base requires.
 */
package app.badges;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.analytics.AnalyticsCenter;
import app.components.ComponentFactory;
import app.components.HostActivity;
import app.context.ContextUtils;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.dialog.BackStackDialogFragment;
import app.di.HasComponent;
import app.lifecycle.ViewModelFactory;
import app.media.EntryPoints;
import app.preconditions.Preconditions2;
import app.social.BadgeSyncManager;
import app.social.BadgesRepository;

public abstract class BaseDialogFragment extends BackStackDialogFragment implements HasComponent {
   /**
    * Stays null until ensureComponentManager first runs and is never reset here;
    * onAttach(Activity) compares against it to detect a different activity.
    */
   public HostActivity componentManager;
   public boolean contextFlag;
   public final Object componentLock = new Object();
   /**
    * Volatile so that the unlocked null check in generatedComponent sees a fully built factory
    * that another thread wrote.
    */
   public volatile ComponentFactory componentManagerHolder;
   public boolean injected;

   public BaseDialogFragment() {
      this.injected = false;
   }

   public final void ensureComponentManager() {
      if (this.componentManager == null) {
         this.componentManager = new HostActivity(super.getContext(), this);
         // Captured together with the wrapper; when true, getContext returns the wrapper even
         // after the base context becomes null.
         this.contextFlag = ContextUtils.isGetContextFixDisabled(super.getContext());
      }
   }

   @Override
   public final Object generatedComponent() {
      if (this.componentManagerHolder == null) {
         // The second null check inside the lock stops two threads that both saw null from
         // building two factories.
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
         // Set before the dependencies are fetched, so the second attach callback, or a later
         // attach, skips injection.
         this.injected = true;
         BadgeDetailFragment_GeneratedInjector injector = (BadgeDetailFragment_GeneratedInjector) this.generatedComponent();
         BadgeDetailDialog dialog = (BadgeDetailDialog) this;
         AppComponent appComponent = ((ServiceProvider) injector).appComponent;
         dialog.badgeSyncManager = (BadgeSyncManager) appComponent.badgeSyncManagerProvider.get();
         dialog.badgesRepository = (BadgesRepository) appComponent.badgesRepositoryProvider.get();
         dialog.analyticsCenter = (AnalyticsCenter) appComponent.analyticsCenterProvider.get();
      }
   }

   @Override
   public final Context getContext() {
      Context context;
      // Null only when there is no base context and the flag is false; otherwise the wrapper is
      // created if needed and returned.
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
      // On the first attach the wrapper is null and the check passes; later attaches pass only
      // when the wrapper's activity is the same object.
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
      // The clone wraps the inflater in HostActivity, so inflated views receive the
      // component-aware context.
      return inflater.cloneInContext(new HostActivity(inflater, this));
   }
}
