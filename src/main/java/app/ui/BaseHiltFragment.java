/*
 * Base for SkinsFragment that builds a wc.j_2 Context wrapper once on attach and fills eleven
 * service fields from AppComponent providers exactly once. Both onAttach overloads run
 * ensureComponentManager before injectDependencies, so the wrapper exists before injection reaches
 * v(). getContext and onGetLayoutInflater hand out wc.j_2 wrappers in place of the host context.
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
import app.store.SettingsStore;
import app.store.Session;
import app.store.WeatherIconRepository;
import location.LocationTracker;

public abstract class BaseHiltFragment extends BaseLocalizedFragment {
   public wc.j_2 componentManager;
   public boolean contextChecked = false;
   /**
    * Set before the fields are filled, so a second onAttach skips injection even though both
    * overloads call it.
    */
   public boolean injected = false;

   @Override
   public final void injectDependencies() {
      if(!this.injected) {
         this.injected = true;
         SkinsFragmentInjector injector = (SkinsFragmentInjector)this.v();
         // Ties this base to SkinsFragment; any other subclass throws ClassCastException here.
         SkinsFragment fragment = (SkinsFragment)this;
         AppComponent appComponent = ((ServiceProvider)injector).appComponent;
         // Each field takes the current get() result of its provider, in the order written; a
         // provider that throws leaves later fields unset while injected is already true.
         fragment.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         fragment.settingsStore = (SettingsStore)appComponent.settingsStoreProvider.get();
         fragment.session = (Session)appComponent.sessionProvider.get();
         fragment.weatherIconRepository = (WeatherIconRepository)appComponent.weatherIconRepositoryProvider.get();
         fragment.skinCatalogCache = (SkinCatalogCache)appComponent.skinCatalogCacheProvider.get();
         fragment.skinsRepository = (SkinsRepository)appComponent.skinsRepositoryProvider.get();
         fragment.skinCatalogRepository = (SkinCatalogRepository)appComponent.skinCatalogRepositoryProvider.get();
         fragment.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
         fragment.locationTracker = (LocationTracker)appComponent.locationTrackerProvider.get();
         fragment.billingManager = (BillingManager)appComponent.billingManagerProvider.get();
         fragment.adsRepository = (AdsRepository)appComponent.adsRepositoryProvider.get();
      }

   }

   /**
    * The wrapper is built once; contextChecked records c7.f_2.u for the host context at that
    * moment.
    */
   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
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
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // The check passes on a first attach or when wc.f_2.c(current) is the same activity;
      // otherwise the n7.a_2.n call gets false.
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
      // Every inflation pass clones the inflater around a fresh wc.j_2.
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }
}
