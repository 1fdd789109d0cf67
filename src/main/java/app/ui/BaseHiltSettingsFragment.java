/*
 * Base for SettingsFragment that builds a wc.j_2 Context wrapper once on attach and copies twelve
 * services from AppComponent providers into the fragment once. Both onAttach overloads run
 * ensureComponentManager and then injectDependencies. Unlike its sibling bases, onAttach(Context)
 * here is not final, so a subclass may override it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import ads.AdsRepository;
import app.analytics.AnalyticsCenter;
import app.config.RemoteConfig;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.skins.SkinCatalogCache;
import app.skins.SkinCatalogRepository;
import app.skins.SkinsRepository;
import app.social.BillingManager;
import app.store.FilterCatalog;
import app.store.SettingsStore;
import app.store.Session;
import app.store.WeatherIconRepository;
import location.LocationTracker;
import location.NetworkStateMonitor;

public abstract class BaseHiltSettingsFragment extends BaseLocalizedFragment {
   public wc.j_2 componentManager;
   public boolean contextChecked = false;
   public boolean injected = false;

   @Override
   public final void injectDependencies() {
      // The flag keeps the two onAttach overloads from injecting twice.
      if(!this.injected) {
         this.injected = true;
         SettingsFragmentInjector injector = (SettingsFragmentInjector)this.v();
         // Ties this base to SettingsFragment; any other subclass throws ClassCastException.
         SettingsFragment fragment = (SettingsFragment)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         // Fields are filled in the order written; if a provider throws, the fields after it stay
         // unset while injected is already true.
         fragment.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         fragment.settingsStore = (SettingsStore)appComponent.settingsStoreProvider.get();
         fragment.weatherIconRepository = (WeatherIconRepository)appComponent.weatherIconRepositoryProvider.get();
         fragment.filterCatalog = (FilterCatalog)appComponent.filterCatalogProvider.get();
         NetworkStateMonitor networkStateMonitor = (NetworkStateMonitor)appComponent.networkStateMonitorProvider.get();
         fragment.session = (Session)appComponent.sessionProvider.get();
         fragment.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
         fragment.skinsRepository = (SkinsRepository)appComponent.skinsRepositoryProvider.get();
         fragment.skinCatalogCache = (SkinCatalogCache)appComponent.skinCatalogCacheProvider.get();
         fragment.skinCatalogRepository = (SkinCatalogRepository)appComponent.skinCatalogRepositoryProvider.get();
         fragment.locationTracker = (LocationTracker)appComponent.locationTrackerProvider.get();
         fragment.billingManager = (BillingManager)appComponent.billingManagerProvider.get();
         fragment.adsRepository = (AdsRepository)appComponent.adsRepositoryProvider.get();
      }

   }

   public final void ensureComponentManager() {
      // Built once; contextChecked keeps the c7.f_2.u result for the host context at that time.
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   @Override
   public final Context getContext() {
      // null only when the host context is null and contextChecked is false; otherwise the wrapper
      // is built if needed and returned.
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
      // A repeat attach to a different activity makes sameActivity false for the n7.a_2.n check.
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
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentManager();
      this.injectDependencies();
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Each call hands back a clone of the inflater around a new wc.j_2.
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }
}
