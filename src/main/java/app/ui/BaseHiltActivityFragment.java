/*
 * Base for HomeFragment2 that attaches a wc.j_2 Context wrapper, a lazily built wc.f_2 holder and
 * one-time field injection to the fragment lifecycle. Both onAttach overloads first make sure the
 * wrapper exists and then inject. inject gets its entry point through v(), which builds the holder
 * once under componentLock. getContext and onGetLayoutInflater then hand out wc.j_2 wrappers
 * instead of the host Context.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import ads.AdsRepository;
import app.analytics.AnalyticsCenter;
import app.base.BaseFragment;
import app.config.RemoteConfig;
import app.dependency.AppComponent;
import app.dependency.ServiceProvider;
import app.social.BadgeSyncManager;
import app.social.BadgesRepository;
import app.social.BillingManager;
import app.store.SettingsStore;
import app.store.Session;
import location.LocationTracker;
import location.NetworkStateMonitor;

public abstract class BaseHiltActivityFragment extends BaseFragment implements yc.b {
   /**
    * Built by ensureComponentManager and returned by getContext; null until ensureComponentManager
    * first runs.
    */
   public wc.j_2 componentManager;
   /**
    * Result of c7.f_2.u on the host context when the wrapper was built; getContext reads it once
    * the host context is null.
    */
   public boolean contextChecked;
   /**
    * volatile so the unlocked null check in v() sees a holder that another thread finished
    * publishing.
    */
   public volatile wc.f_2 componentHolder;
   public final Object componentLock = new Object();
   /**
    * Makes inject a no-op after its first run, since both onAttach overloads call it.
    */
   public boolean injected = false;

   /**
    * Builds the wrapper once and keeps it across later attaches, which is why onAttach(Activity)
    * compares it with the new activity.
    */
   public final void ensureComponentManager() {
      if(this.componentManager == null) {
         this.componentManager = new wc.j_2(super.getContext(), this);
         this.contextChecked = c7.f_2.u(super.getContext());
      }

   }

   public final void inject() {
      if(!this.injected) {
         this.injected = true;
         // Both casts tie this base to HomeFragment2; any other subclass throws ClassCastException
         // here.
         HomeFragmentInjector injector = (HomeFragmentInjector)this.v();
         HomeFragment2 fragment = (HomeFragment2)this;
         ServiceProvider serviceProvider = (ServiceProvider)injector;
         AppComponent appComponent = serviceProvider.appComponent;
         // Eleven fields are filled: ten from AppComponent providers and mediaRepository from
         // createClient().
         fragment.settings = (SettingsStore)appComponent.settingsStoreProvider.get();
         fragment.session = (Session)appComponent.sessionProvider.get();
         fragment.analyticsCenter = (AnalyticsCenter)appComponent.analyticsCenterProvider.get();
         fragment.networkManager = (NetworkStateMonitor)appComponent.networkStateMonitorProvider.get();
         fragment.remoteConfig = (RemoteConfig)appComponent.remoteConfigProvider.get();
         fragment.locationTracker = (LocationTracker)appComponent.locationTrackerProvider.get();
         fragment.userManagerRepository = (BadgeSyncManager)appComponent.badgeSyncManagerProvider.get();
         fragment.mediaRepository = serviceProvider.createClient();
         fragment.billingRepository = (BillingManager)appComponent.billingManagerProvider.get();
         fragment.badgesRepository = (BadgesRepository)appComponent.badgesRepositoryProvider.get();
         fragment.adsRepository = (AdsRepository)appComponent.adsRepositoryProvider.get();
      }

   }

   @Override
   public final Context getContext() {
      // Returns null only when the host context is null and contextChecked is false; otherwise
      // builds the wrapper if needed and returns it.
      if(super.getContext() == null && !this.contextChecked) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   @Override
   public final c3.Y_2 getDefaultViewModelProviderFactory() {
      return Jf.c_2.g(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      wc.j_2 current = this.componentManager;
      boolean sameActivity;
      // sameActivity stays true when no wrapper exists yet or wc.f_2.c(current) is this activity;
      // an attach to a different activity makes it false for the n7.a_2.n check.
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
      // Each call clones the inflater around a new wc.j_2 made from that inflater and this
      // fragment.
      return inflater.cloneInContext(new wc.j_2(inflater, this));
   }

   @Override
   public final Object v() {
      // Checked without the lock and again inside it, so concurrent first calls create only one
      // wc.f_2.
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
