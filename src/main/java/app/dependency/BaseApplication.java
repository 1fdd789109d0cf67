/*
 * Application base class that prepares the runtime in two steps. attachBaseContext installs
 * secondary dex files unless the VM supports multidex or no ApplicationInfo is available, and it
 * turns any install failure into a RuntimeException. onCreate, on its first run per instance,
 * takes the AppComponent from the ComponentManager and builds a MappedWorkerFactory over three
 * notification worker names. It also copies the settings store and both remote configs onto
 * MyApplication before Application.onCreate runs. generatedComponent hands out the same component
 * through HasComponent.
 */
package app.dependency;

import app.social.BadgeSyncManager;

import ads.AdsRepository;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import collect.ArgumentChecks;
import collect.ReadOnlyMap;

import app.analytics.AnalyticsCenter;

import app.store.SettingsStore;

import component.ComponentManager;

import config.RemoteConfig;

import dex.DexInstaller;

import app.di.HasComponent;

import provider.Supplier;

import suppliers.ComponentSupplier;

import workers.MappedWorkerFactory;

import java.io.File;
import java.util.HashSet;

import mobi.cylerix.photoweather.application.MyApplication;

public abstract class BaseApplication extends Application implements HasComponent {

    /**
     * Set before any injection work, so a repeated onCreate on the same instance skips straight to
     * super.onCreate.
     */
    public boolean injected = false;

    public final ComponentManager componentManager = new ComponentManager(new ComponentSupplier(this, 9));

    /** Installs the secondary dex files unless the VM already supports multidex. */
    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        HashSet installedApks = DexInstaller.installedApks;
        Log.i("MultiDex", "Installing application");
        if (DexInstaller.vmSupportsMultidex) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
            return;
        }
        try {
            // getApplicationInfo can throw on a test Context. The catch then leaves
            // applicationInfo null, and the check below turns that into an early return without
            // installing.
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = getApplicationInfo();
            } catch (RuntimeException e) {
                Log.w("MultiDex", "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.", e);
            }
            if (applicationInfo == null) {
                Log.i("MultiDex", "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                return;
            }
            // Installs from the APK at sourceDir, using dataDir as the app data directory.
            DexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
        } catch (Exception e2) {
            Log.e("MultiDex", "MultiDex installation failure", e2);
            // Only the message text is carried into the new exception, so the full stack trace of
            // the failure is in the log line above.
            throw new RuntimeException("MultiDex installation failed (" + e2.getMessage() + ").");
        }
        Log.i("MultiDex", "install done");
    }

    @Override // android.app.Application
    public void onCreate() {
        if (!this.injected) {
            this.injected = true;
            // Worker class names alternating with the providers of their factories.
            Object[] entries = new Object[6];
            entries[0] = "mobi.cylerix.photoweather.features.notifications.NewScenarioWorker";
            // The same component object is cast to ApplicationInjector and then to AppComponent,
            // so componentManager must produce an AppComponent or a ClassCastException is thrown
            // here.
            ApplicationInjector injector = (ApplicationInjector) this.componentManager.generatedComponent();
            // This cast fails unless the running application is a MyApplication.
            MyApplication myApplication = (MyApplication) this;
            AppComponent appComponent = (AppComponent) injector;
            Supplier newScenarioFactory = (Supplier) (entries[1] = appComponent.newScenarioWorkerFactoryProvider);
            entries[2] = "mobi.cylerix.photoweather.features.notifications.ScenarioNotificationWorker";
            Supplier scenarioNotificationFactory = (Supplier) (entries[3] = appComponent.scenarioNotificationWorkerFactoryProvider);
            entries[4] = "mobi.cylerix.photoweather.features.notifications.WeatherForecastNotificationWorker";
            Supplier weatherForecastFactory = (Supplier) (entries[5] = appComponent.weatherForecastWorkerFactoryProvider);
            ArgumentChecks.checkEntryNotNull("mobi.cylerix.photoweather.features.notifications.NewScenarioWorker", newScenarioFactory);
            ArgumentChecks.checkEntryNotNull("mobi.cylerix.photoweather.features.notifications.ScenarioNotificationWorker", scenarioNotificationFactory);
            ArgumentChecks.checkEntryNotNull("mobi.cylerix.photoweather.features.notifications.WeatherForecastNotificationWorker", weatherForecastFactory);
            // The 3 is the number of key/value pairs, matching the six alternating slots in
            // entries.
            ReadOnlyMap workerFactories = ReadOnlyMap.create(3, entries, null);
            myApplication.workerFactory = new MappedWorkerFactory(workerFactories);
            myApplication.settingsStore = (SettingsStore) appComponent.settingsStoreProvider.get();
            AnalyticsCenter analyticsCenter = (AnalyticsCenter) appComponent.analyticsCenterProvider.get();
            myApplication.primaryConfig = (RemoteConfig) appComponent.primaryConfigProvider.get();
            myApplication.secondaryConfig = (RemoteConfig) appComponent.secondaryConfigProvider.get();
            BadgeSyncManager badgeSyncManager = (BadgeSyncManager) appComponent.badgeSyncManagerProvider.get();
            AdsRepository adsRepository = (AdsRepository) appComponent.adsRepositoryProvider.get();
        }
        // Runs after injection, so the worker factory, settings store and configs are set before
        // Application.onCreate.
        super.onCreate();
    }

    @Override // app.di.HasComponent
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }
}
