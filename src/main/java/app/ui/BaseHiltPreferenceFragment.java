/*
 * Base for PreferencesFragment that builds a wc.j_2 Context wrapper once on attach. It fills
 * analyticsCenter, session, locationTracker and remoteConfig once from the AppComponent. Both
 * onAttach overloads call ensureComponentManager before injectDependencies. v() is inherited, so
 * no holder field lives here.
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
import app.store.Session;
import location.LocationTracker;

public abstract class BaseHiltPreferenceFragment extends BaseLocalizedFragment {
   public wc.j_2 componentManager;
   public boolean contextChecked = false;
   public boolean injected = false;

   @Override
   public final void injectDependencies() {
      // The flag turns repeat calls from the two onAttach overloads into no-ops.
      if(!this.injected) {
         this.injected = true;
         PreferencesFragmentInjector injector = (PreferencesFragmentInjector)this.v();
         // Ties this base to PreferencesFragment; another subclass throws ClassCastException.
         PreferencesFragment fragment = (PreferencesFragment)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         fragment.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         fragment.session = (Session)appComponent.sessionProvider.get();
         fragment.locationTracker = (LocationTracker)appComponent.locationTrackerProvider.get();
         fragment.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
      }

   }

   public final void ensureComponentManager() {
      // Built once; later attaches keep this first wrapper and its contextChecked value.
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   @Override
   public final Context getContext() {
      // null only when the host context is gone and contextChecked is false.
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
      // sameActivity is false only when a wrapper exists and wc.f_2.c(current) differs from the
      // new activity.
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
