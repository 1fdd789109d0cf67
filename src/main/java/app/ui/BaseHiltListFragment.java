/*
 * Base for PremiumDialog, built on FullscreenDialogFragment, that gives it a wc.j_2 Context
 * wrapper, a lazily built wc.f_2 holder and one-time injection. Both onAttach overloads run
 * ensureComponentManager and then inject. inject fills analyticsCenter and billingManager through
 * the AppComponent reached via v().
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import app.analytics.AnalyticsCenter;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.dialog.FullscreenDialogFragment;
import app.social.BillingManager;

public abstract class BaseHiltListFragment extends FullscreenDialogFragment implements yc.b {
   public wc.j_2 componentManager;
   public boolean contextChecked;
   public volatile wc.f_2 componentHolder;
   public final Object componentLock;
   public boolean injected;

   public BaseHiltListFragment() {
      // The lock is set in the constructor so v() always has a monitor to synchronize on.
      this.componentLock = new Object();
      this.injected = false;
   }

   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   public final void inject() {
      // The flag makes the second onAttach call a no-op.
      if(!this.injected) {
         this.injected = true;
         PremiumDialogInjector injector = (PremiumDialogInjector)this.v();
         // Only a PremiumDialog gets past this cast; any other subclass throws ClassCastException.
         PremiumDialog dialog = (PremiumDialog)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         dialog.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         dialog.billingManager = (BillingManager)appComponent.billingManagerProvider.get();
      }

   }

   @Override
   public final Context getContext() {
      // null only when the host context is null and contextChecked is false; otherwise the wrapper
      // is returned, built now if needed.
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final c3.Y_2 getDefaultViewModelProviderFactory() {
      // View models for this dialog come from whatever Jf.c_2.g builds around the superclass
      // factory.
      return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // A repeat attach to an activity other than wc.f_2.c(current) makes sameActivity false.
      if(current != null && wc.f_2.c(current) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      n7.a_2.n(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }

   @Override
   public final Object v() {
      // A null check outside and inside the lock, so only one wc.f_2 is created even when calls
      // race.
      if(this.componentHolder == null) {
         Object lock = this.componentLock;
         synchronized(lock) {
            if(this.componentHolder == null) {
               this.componentHolder = new wc.f_2(this);
            }
         }
      }

      return this.componentHolder.v();
   }
}
