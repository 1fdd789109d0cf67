/*
 * Sets up process-wide state when the app starts and passes memory pressure on to Glide. onCreate
 * runs in a fixed order: static context holders and the default event bus, then Maps, a background
 * startup task, push messaging, the foreground tracker, two remote-config fetches, and last the
 * night-mode default read from stored settings. The notification workers read
 * mainActivityHelper.isActive. The settings, remoteConfig and socialRemoteConfig lateinit fields
 * are read here but not assigned in this class, so they must be set before onCreate reaches those
 * reads.
 */
package mobi.cylerix.photoweather.application

import android.os.Build
import android.util.Log
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.bumptech.glide.Glide
import com.google.android.gms.maps.MapsInitializer
import continuations.TaskContinuation
import coroutines.CoroutineDispatchers
import coroutines.CoroutineLaunchers
import coroutines.GlobalCoroutineScope
import app.dependency.BaseApplication
import dependency.StartupTask
import dependency.ThemeModeMappings
import enums.EnumOrdinals
import eventbus.EventBus
import eventbus.EventBusBuilder
import eventbus.EventBusException
import app.eventindex.EventBusIndex
import executors.ImmediateExecutor
import helpers.AppHelper
import lifecycle.MainActivityHelper
import app.social.TaskResultHandler
import app.media.AppContextHolder
import media.LegacyStorage
import app.media.MediaUtils
import nightmode.NightModeDelegate
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigImpl
import startup.StartupState
import app.store.AppSettings
import app.store.SettingsStore
import text.StringCodec
import workruntime.WorkConfigurationProvider
import java.lang.ref.WeakReference

class MyApplication : BaseApplication(), WorkConfigurationProvider {

    lateinit var mainActivityHelper: MainActivityHelper
    lateinit var appHelper: AppHelper

    lateinit var settings: SettingsStore
    lateinit var remoteConfig: RemoteConfig
    lateinit var socialRemoteConfig: RemoteConfig

    override fun onCreate() {
        super.onCreate()

        val application = applicationContext
        val nightModeState = NightModeDelegate.sharedState
        val startupState = StartupState.value

        // The legacy folder name and the three context references are static state. They are set
        // first, before the event bus, the startup task and the other components below.
        Log.i(LegacyStorage::class.java.name, "create() appLegacyFolder:PhotoPlace")
        LegacyStorage.appLegacyFolder = "PhotoPlace"
        LegacyStorage.contextRef = WeakReference(application)
        Log.i(AppContextHolder::class.java.name, "create()")
        AppContextHolder.contextRef = WeakReference(application)
        Log.i(MediaUtils::class.java.name, "create()")
        MediaUtils.contextRef = WeakReference(application)

        // Install the default event bus with the generated subscriber index
        val previousBus = EventBus.defaultInstance
        val builder1 = EventBusBuilder()
        val index = EventBusIndex()
        // The index list may start out null, so it is created before the generated index is added.
        if (builder1.subscriberInfoIndexes == null) {
            builder1.subscriberInfoIndexes = ArrayList()
        }
        builder1.subscriberInfoIndexes.add(index)
        // The check and the assignment share one lock on the EventBus class. A second install
        // throws EventBusException, so this block can succeed only once per process.
        synchronized(EventBus::class.java) {
            if (EventBus.defaultInstance != null) {
                throw EventBusException("Default instance already exists. It may be only set once before it's used the first time to ensure consistent behavior.")
            }
            EventBus.defaultInstance = EventBus(builder1)
        }

        MapsInitializer.initialize(this)

        CoroutineLaunchers.launch(
            GlobalCoroutineScope.INSTANCE,
            CoroutineDispatchers.background,
            null,
            StartupTask(this, this, null),
            2
        )

        // Reading a lateinit property throws UninitializedPropertyAccessException if it is still
        // unassigned, so settings must already be set at this point.
        val startupSettings = settings

        Batch.start(StringCodec.decode("NUI4RDMyMUQ0NkUzMTM2QTRDREUzMDg0RTkyOTk2"))
        registerActivityLifecycleCallbacks(
            BatchActivityLifecycleHelper()
        )
        // Manual display tells Batch not to show incoming pushes on its own; showing them is left
        // to the app.
        Batch.Push.setManualDisplay(true)

        mainActivityHelper = MainActivityHelper()
        // The helper starts as inactive and is then registered for activity lifecycle events. Both
        // workers skip their notification while isActive is true.
        mainActivityHelper.isActive = false
        registerActivityLifecycleCallbacks(mainActivityHelper)

        // The cast throws ClassCastException for any other RemoteConfig implementation. The same
        // fetch, continuation and completion-handler chain is built for both configs.
        val remoteConfigImpl = remoteConfig as RemoteConfigImpl
        val task = remoteConfigImpl.remoteConfigClient.fetchHandler.fetch(0L)
        val executor = ImmediateExecutor.INSTANCE
        task.onSuccessTask(executor, TaskContinuation(28))
            .addOnCompleteListener(TaskResultHandler(remoteConfigImpl, 9))
        val socialRemoteConfigImpl = socialRemoteConfig as RemoteConfigImpl
        socialRemoteConfigImpl.remoteConfigClient.fetchHandler.fetch(0L)
            .onSuccessTask(executor, TaskContinuation(28))
            .addOnCompleteListener(TaskResultHandler(socialRemoteConfigImpl, 9))

        // Apply the stored theme setting as the default night mode
        val appSettings = settings as AppSettings
        // The string resource supplies the preference key. A missing value falls back to "2".
        val themeKey = appSettings.context.getString(2131952239)
        val themeValue = appSettings.preferences.getString(themeKey, "2")
        // A stored value that is not an integer makes parseInt throw NumberFormatException here.
        val themeIndex = Integer.parseInt(themeValue ?: "2")
        val theme = EnumOrdinals.values(3)[themeIndex]
        // A theme of 0 skips the table lookup and yields -1, which falls through to the else
        // branch below.
        val nightMode = if (theme == 0) -1 else ThemeModeMappings.modes[EnumOrdinals.ordinal(theme)]
        // The values are swapped on the way through: a mapped 1 sets mode 2, and a mapped 2 sets
        // mode 1.
        when (nightMode) {
            1 -> NightModeDelegate.setDefaultNightMode(2)
            2 -> NightModeDelegate.setDefaultNightMode(1)
            else -> if (Build.VERSION.SDK_INT >= 29) {
                NightModeDelegate.setDefaultNightMode(-1)
            } else {
                NightModeDelegate.setDefaultNightMode(3)
            }
        }
    }

    /**
     * Glide's memory cache is cleared before the framework callback runs.
     */
    override fun onLowMemory() {
        Glide.get(this).clearMemory()
        super.onLowMemory()
    }

    /**
     * The trim level is passed to Glide unchanged, so Glide decides how much to release.
     */
    override fun onTrimMemory(level: Int) {
        Glide.get(this).trimMemory(level)
        super.onTrimMemory(level)
    }
}
