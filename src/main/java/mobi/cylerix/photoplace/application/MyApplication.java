/*
 * Sets up the app process. attachBaseContext installs MultiDex. onCreate then builds the settings,
 * the SDK integrations, analytics, the Realm database, remote config defaults, frequency caps and
 * the overlay repositories, and keeps each in a field. The getters hand those same objects to the
 * rest of the app through the provider interfaces this class implements, so they return null if
 * read before onCreate has run. A TimingLoggerKt started in attachBaseContext records split times
 * across both callbacks and is dumped part way through onCreate. Several steps depend on order:
 * the native library loads before any SecureAPI key is read, Realm is initialised before its
 * configuration is set, and the skin repositories are loaded before the catalog that combines
 * them.
 */
package mobi.cylerix.photoplace.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.BuildCompat;
import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.apptentive.android.sdk.Apptentive;
import com.batch.android.Batch;
import com.batch.android.Config;
import com.examples.imageloaderlibrary.ImageLoader;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import mobi.cylerix.appdal.common.base.ContextWrapper;
import mobi.cylerix.appdal.core.AppDalRealmModule;
import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.commonandroid.data.TypefaceCache;
import mobi.cylerix.commonandroid.data.TypefaceCacheImpl;
import mobi.cylerix.commonandroid.data.TypefaceCacheProvider;
import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;
import mobi.cylerix.commonandroid.manager.MyNetworkManager;
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider;
import mobi.cylerix.commonandroid.util.TimingLoggerKt;
import mobi.cylerix.commonjava.collect.Collections2;
import mobi.cylerix.commonjava.tools.IOTools;
import mobi.cylerix.keys.SecureAPI;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.analytics.AnalyticsCenter;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterImpl;
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider;
import mobi.cylerix.photoplace.analytics.adapters.AppsFlyerAnalyticsAdapter;
import mobi.cylerix.photoplace.analytics.adapters.FabricAnalyticsAdapter;
import mobi.cylerix.photoplace.analytics.adapters.FirebaseAnalyticsAdapter;
import mobi.cylerix.photoplace.analytics.adapters.RemoteConfigFirebaseAdapter;
import mobi.cylerix.photoplace.analytics.crashlytics.CrashlyticsCompat;
import mobi.cylerix.photoplace.analytics.crashlytics.CrashlyticsCompatImpl;
import mobi.cylerix.photoplace.analytics.crashlytics.CrashlyticsCompatProvider;
import mobi.cylerix.photoplace.analytics.firebase.FirebaseCompat;
import mobi.cylerix.photoplace.analytics.firebase.FirebaseCompatImpl;
import mobi.cylerix.photoplace.analytics.firebase.FirebaseCompatProvider;
import mobi.cylerix.photoplace.config.RemoteConfig;
import mobi.cylerix.photoplace.config.RemoteConfigProvider;
import mobi.cylerix.photoplace.data.loader.FrequencyCapManagerSaver;
import mobi.cylerix.photoplace.data.realm.DataModule;
import mobi.cylerix.photoplace.data.repository.PhotoFilterRepository;
import mobi.cylerix.photoplace.data.repository.PhotoFilterRepositoryImpl;
import mobi.cylerix.photoplace.data.repository.Session;
import mobi.cylerix.photoplace.data.repository.SessionImpl;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.features.settings.SettingsImpl;
import mobi.cylerix.photoplace.fragments.LoggerFragment;
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepository;
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepositoryImpl;
import mobi.cylerix.photoplace.helpers.WundergroundLanguage;
import mobi.cylerix.photoplace.overlays.OverlayProvider;
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository;
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinCatalogRepositoryImpl;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinsRepositoryImpl;
import mobi.cylerix.photoplace.overlays.repository.impl.SkinsSetsRepositoryImpl;
import mobi.cylerix.photoplace.presentation.ui.listeners.MainActivityLifecycleHelper;

public class MyApplication extends Application implements PhotoPlaceApplication, TypefaceCacheProvider,
        CrashlyticsCompatProvider, FirebaseCompatProvider, AnalyticsCenterProvider, RemoteConfigProvider,
        MyNetworkManagerProvider, MyLocationManagerProvider, OverlayProvider {

    /**
     * Times startup. It is reset in attachBaseContext, gets splits through onCreate, and is
     * written to the log once.
     */
    private TimingLoggerKt logger = new TimingLoggerKt();

    @Override
    protected void attachBaseContext(Context base) {
        // Reset here because attachBaseContext runs before onCreate, so this starts the startup
        // clock.
        logger.reset("MyApplication", "initialization");
        logger.addSplit("attachBaseContext begin");
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so that classes in secondary dex
        // files can load before onCreate runs.
        MultiDex.install(MyApplication.this);
        logger.addSplit("attachBaseContext end");
    }

    @Override
    public void onCreate() {
        logger.addSplit("onCreate begin");
        super.onCreate();

        // Loaded before any SecureAPI key is read below, by the Batch, Facebook, Apptentive and
        // AppsFlyer setup.
        System.loadLibrary("key-api");

        // Settings is created first because the dark-mode switch and the Batch branch below both
        // read it.
        this.settings = new SettingsImpl(this);
        this.session = new SessionImpl(this);
        this.typefaceCache = new TypefaceCacheImpl();

        // ON forces night mode and OFF forces day mode. Any other value follows the system theme
        // on Android 10 (Q) and later, and follows battery saver on older versions.
        switch (settings.getDarkMode()) {
            case ON:
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case OFF:
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                if (BuildCompat.isAtLeastQ()) {
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(
                            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
                break;
        }

        LoggerFragment.Companion.setDebug(false);

        // The image loader is bound to the application context. onLowMemory later clears its
        // memory cache.
        ImageLoader.getInstance().init(getApplicationContext());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Kept in a field so that isActivityRunning can query it once it is registered below.
        mainActivityHelper = new MainActivityLifecycleHelper();

        photoFilterRepository = new PhotoFilterRepositoryImpl(this);
        // Batch push is configured only when the user setting enables it. Otherwise Batch gets no
        // sender id or config here.
        if (settings.isBatchPushEnabled()) {
            Batch.Push.setGCMSenderId(SecureAPI.batchGCMSenderId());
            Batch.Push.setManualDisplay(true);
            Batch.setConfig(new Config(SecureAPI.batchLiveKey()));
        }

        registerActivityLifecycleCallbacks(mainActivityHelper);

        FacebookSdk.setClientToken(SecureAPI.facebookSDKClientToken());

        Apptentive.register(this, SecureAPI.apptentiveAppKey(), SecureAPI.apptentiveAppSignature());
        // When no token is available (null), the Apptentive push integration is left unset for
        // this launch.
        String registrationToken = FirebaseInstanceId.getInstance().getToken();
        if (registrationToken != null) {
            Apptentive.setPushNotificationIntegration(
                    Apptentive.PUSH_PROVIDER_APPTENTIVE, registrationToken);
        }

        // Runs before the Firebase wrappers are built, because it calls FirebaseAnalytics
        // directly.
        initializeAppsFlyer();

        firebase = new FirebaseCompatImpl(this);
        // Built once per process, so its random UUID and timestamp keys identify this launch.
        crashlyticsCompat = new CrashlyticsCompatImpl(this);
        // Three adapters are registered, under the names "fabric", "firebase" and "appsflyer".
        analyticsCenter = new AnalyticsCenterImpl();
        analyticsCenter.add("fabric", new FabricAnalyticsAdapter(this));
        analyticsCenter.add("firebase", new FirebaseAnalyticsAdapter(this));
        analyticsCenter.add("appsflyer", new AppsFlyerAnalyticsAdapter(this));

        // The application context is handed to ContextWrapper before Realm and the repositories
        // below are set up.
        ContextWrapper.initialize(this);
        // Realm.init must come before setDefaultConfiguration. The configuration allows reads and
        // writes on the UI thread. When the schema changes, it deletes the local database instead
        // of migrating it.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .deleteRealmIfMigrationNeeded()
                .modules(Realm.getDefaultModule(), new AppDalRealmModule(), new DataModule())
                .build());

        WundergroundLanguage.init(this);

        // The defaults below mix String, Boolean and Integer values. For example, the premium
        // dialog cap key defaults to 300 and "style" defaults to "STYLE_B".
        remoteConfig = new RemoteConfigFirebaseAdapter();
        Map<String, Object> defaults = Collections2.INSTANCE.ktMutableMapOf(
                new Pair<>("style", "STYLE_B"),
                new Pair<>("premium_dialog_close_button_visibility", "invisible"),
                new Pair<>("show_premium_dialog_before_sharing", false),
                new Pair<>("premium_dialog_style", "blue"),
                new Pair<>("premium_dialog_frequency_cap_no_more_than_one_per_x_second", 300),
                new Pair<>("default_camera_facing", "back"),
                new Pair<>("premium_dialog_whats_new_dialog_bias", 1),
                new Pair<>("skin_catalog_in_color", false)
        );
        remoteConfig.setDefaults(defaults);

        logger.addSplit("init skinRepository begin");
        // Created before the skin catalog, which takes it as a dependency at the end of onCreate.
        favoritesRepository = new FavoritesRepositoryImpl(this, "favorites.json");
        logger.addSplit("init skinRepository end");

        frequencyCapsManager = new FrequencyCapsManager();
        // The saver is attached before any cap is added and before history is restored.
        frequencyCapsManager.setSaver(new FrequencyCapManagerSaver(this));
        // Registers a cap for the permission-request id, using the values 1 and 60030 as given to
        // FrequencyCap.
        frequencyCapsManager.addFrequencyCap(R.id.rc_request_permission_on_start,
                new FrequencyCapsManager.FrequencyCap(1, 60030));
        // A missing file, unreadable bytes and bad JSON are all caught and printed. Startup then
        // continues with whatever history restore() provides.
        try {
            // Import the saved frequency cap history, if any
            FileInputStream inputStream = openFileInput("frequency_caps_manager_history_40000083");
            // Decoded with the platform default charset. An empty file skips parsing entirely.
            String raw = new String(IOTools.read(inputStream));
            if (!raw.isEmpty()) {
                // The date pattern must match the way the history was written. Pretty printing
                // affects only output, not parsing.
                Gson gson = new GsonBuilder().setPrettyPrinting().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                // Map keys are cap ids, and each value is the list of dates recorded for that cap.
                Type type = new TypeToken<HashMap<Integer, ArrayList<Date>>>() {
                }.getType();
                Map<Integer, ArrayList<Date>> integerArrayListMap = gson.fromJson(raw, type);
                frequencyCapsManager.importHistory(integerArrayListMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the import above succeeded.
        frequencyCapsManager.restore();

        // Clears the permission-request cap's history on every launch, after restore, so that cap
        // always starts empty.
        frequencyCapsManager.clearHistoryOf(R.id.rc_request_permission_on_start);

        logger.addSplit("onCreate end");
        // Dumped here, so the network, location and skin repository setup below is not included in
        // the timed splits.
        logger.dumpToLog();

        myNetworkManager = new MyNetworkManager(this);
        myLocationManager = new MyLocationManager(this);

        skinsRepository = new SkinsRepositoryImpl();
        // Skins and skin sets load from assets before the catalog, because the catalog is built
        // from both of them plus favorites.
        skinsRepository.loadFromAssets(getAssets(), "overlays/skins.json");

        skinsSetsRepository = new SkinsSetsRepositoryImpl();
        skinsSetsRepository.loadFromAssets(getAssets(), "overlays/skins_sets.json");

        skinCatalogRepository = new SkinCatalogRepositoryImpl(favoritesRepository, skinsSetsRepository, skinsRepository);
        skinCatalogRepository.loadFromAssets(getAssets(), "overlays/struct.json");
    }

    /**
     * Starts AppsFlyer tracking with a conversion listener that only writes to the log. It then
     * copies the AppsFlyer UID into a Firebase user property.
     */
    public void initializeAppsFlyer() {
        AppsFlyerConversionListener conversionDataListener =
                new AppsFlyerConversionListener() {
                    @Override
                    public void onConversionDataSuccess(Map<String, Object> conversionData) {
                        // Logs each conversion attribute as "name = value" under the AppsFlyer
                        // tag.
                        for (String attrName : conversionData.keySet()) {
                            Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                        }
                    }

                    @Override
                    public void onConversionDataFail(String errorMessage) {
                        Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
                    }

                    // App-open attribution data is ignored.
                    @Override
                    public void onAppOpenAttribution(Map<String, String> conversionData) {
                    }

                    @Override
                    public void onAttributionFailure(String errorMessage) {
                        Log.d("AppsFlyer", "error onAttributionFailure : " + errorMessage);
                    }
                };
        // DEV KEY
        String afDevKey = SecureAPI.appsFlyerDevKey();
        // init runs before startTracking, and the UID is read only after tracking has started.
        AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        // Debug logging is switched on after init and start, so it affects only later SDK output.
        AppsFlyerLib.getInstance().setDebugLog(true);
        Log.d("AppsFlyer", "appsflyerID=" + appsFlyerUID);
        // Links this install's AppsFlyer UID to Firebase Analytics under the user property
        // "appsflyerID".
        FirebaseAnalytics.getInstance(this).setUserProperty("appsflyerID", appsFlyerUID);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Holds whatever Bundle setExtras last stored, by reference. It is null until setExtras is
     * first called.
     */
    private Bundle extras;
    private Settings settings;
    private Session session;
    private TypefaceCache typefaceCache;
    private PhotoFilterRepository photoFilterRepository;
    private MainActivityLifecycleHelper mainActivityHelper;

    /**
     * Package-private, like frequencyCapsManager and remoteConfig. The other fields are private.
     */
    FavoritesRepository favoritesRepository;

    private FirebaseCompat firebase;
    private CrashlyticsCompat crashlyticsCompat;
    private AnalyticsCenter analyticsCenter;
    FrequencyCapsManager frequencyCapsManager;
    RemoteConfig remoteConfig;
    private MyNetworkManager myNetworkManager;
    private MyLocationManager myLocationManager;

    private SkinsRepository skinsRepository;
    private SkinCatalogRepository skinCatalogRepository;
    private SkinsSetsRepository skinsSetsRepository;

    @Override
    public TypefaceCache getTypefaceCache() {
        return typefaceCache;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public PhotoFilterRepository getPhotoFilterRepository() {
        return photoFilterRepository;
    }

    @Override
    public FrequencyCapsManager getFrequencyCapsManager() {
        return frequencyCapsManager;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public FavoritesRepository getFavoritesRepository() {
        return favoritesRepository;
    }

    @Override
    public FirebaseCompat getFirebase() {
        return firebase;
    }

    @Override
    public CrashlyticsCompat getCrashlytics() {
        return crashlyticsCompat;
    }

    @Override
    public AnalyticsCenter getAnalyticsCenter() {
        return analyticsCenter;
    }

    @Override
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public MyNetworkManager getMyNetworkManager() {
        return this.myNetworkManager;
    }

    @Override
    public MyLocationManager getMyLocationManager() {
        return this.myLocationManager;
    }

    @Override
    public SkinsRepository getSkinsRepository() {
        return skinsRepository;
    }

    @Override
    public SkinsSetsRepository getSkinsSetsRepository() {
        return skinsSetsRepository;
    }

    @Override
    public SkinCatalogRepository getSkinCatalogRepository() {
        return skinCatalogRepository;
    }

    /**
     * Call only after onCreate, since the helper is created there. The answer comes from the
     * lifecycle callbacks registered in onCreate.
     */
    public boolean isActivityRunning() {
        return mainActivityHelper.isRunning();
    }
}
