/*
 * Base for VipPromptDialog, built on FullscreenDialogFragment, that builds a wc.j_2 Context
 * wrapper and a lazily created wc.f_2 holder. It injects analyticsCenter, remoteConfig and
 * billingManager once. Each onAttach overload runs ensureComponentManager, then inject, and inject
 * reaches the AppComponent through v().
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import app.analytics.AnalyticsCenter;
import app.config.RemoteConfig;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.dialog.FullscreenDialogFragment;
import app.social.BillingManager;

public abstract class BaseHiltServiceFragment extends FullscreenDialogFragment implements yc.b {
   public wc.j_2 componentManager;
   public boolean contextChecked;
   public volatile wc.f_2 componentHolder;
   public final Object componentLock;
   public boolean injected;

   public BaseHiltServiceFragment() {
      // The lock is made at construction because v() synchronizes on it from the first call.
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
      // Set first, so both onAttach overloads together inject only once.
      if(!this.injected) {
         this.injected = true;
         VipPromptDialogInjector injector = (VipPromptDialogInjector)this.v();
         // Only a VipPromptDialog passes this cast; other subclasses throw ClassCastException.
         VipPromptDialog dialog = (VipPromptDialog)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         dialog.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         dialog.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
         dialog.billingManager = (BillingManager)appComponent.billingManagerProvider.get();
      }

   }

   @Override
   public final Context getContext() {
      // Returns null only when the host context is null and contextChecked is false.
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final c3.Y_2 getDefaultViewModelProviderFactory() {
      // The superclass factory is passed with this dialog to Jf.c_2.g, and that result serves view
      // model requests.
      return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // Attaching to an activity other than wc.f_2.c(current) sends false to n7.a_2.n.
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
      // Each call wraps the inflater in a new wc.j_2.
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }

   @Override
   public final Object v() {
      // Checked without and then with the lock, so concurrent first calls build one holder.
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
