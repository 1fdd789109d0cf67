/*
 * Base for InfoDialogFragment that builds a wc.j_2 Context wrapper once on attach and copies
 * analyticsCenter and remoteConfig from the AppComponent into the fragment. It keeps no component
 * holder of its own; injectDependencies gets its entry point from an inherited v().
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

public abstract class BaseHiltDialogFragment extends BaseLocalizedFragment {
   public wc.j_2 componentManager;
   public boolean contextChecked = false;
   public boolean injected = false;

   @Override
   public final void injectDependencies() {
      if(!this.injected) {
         this.injected = true;
         InfoDialogFragmentInjector injector = (InfoDialogFragmentInjector)this.v();
         // Any subclass other than InfoDialogFragment throws ClassCastException at this cast.
         InfoDialogFragment fragment = (InfoDialogFragment)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         fragment.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         fragment.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
      }

   }

   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   @Override
   public final Context getContext() {
      // null only when the host context is gone and contextChecked is false; otherwise the wrapper
      // is returned.
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // A second attach to an activity other than the one the wrapper was built with makes
      // sameActivity false.
      if(current != null && wc.f_2.c(current) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      n7.a_2.n(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      this.injectDependencies();
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentManager();
      this.injectDependencies();
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }
}
