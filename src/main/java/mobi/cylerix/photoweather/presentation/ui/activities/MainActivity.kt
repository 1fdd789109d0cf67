/*
 * Hosts the app's main screen. onCreate shows a splash screen, configures a remote service client,
 * attaches a SocialHostFragment, wraps that fragment's child manager in the pager adapter and, on
 * a fresh launch only, resets some preferences, reschedules notifications and checks badge
 * metadata. Picked-location results arrive through deliverResult or onActivityResult and trigger
 * weather fetches whose kind depends on whether sessionStore holds a user-chosen date. Back
 * presses and volume keys are routed by the pager's current page and by the child managers of the
 * social host and home fragments, while event handlers are registered in onStart and unregistered
 * in onStop, so they only react while the activity is started.
 */
package mobi.cylerix.photoweather.presentation.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.badges.BadgeDetailDialog
import app.social.BadgeDataEvent
import badges.BadgeStatusListener
import app.social.BadgesRepository
import app.billing.BillingActivity
import callbacks.ActivityCallbacks
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.D_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import app.dependency.FeatureFlagsFactory
import app.map.DialogClickHandler
import app.map.DialogShowListener
import dialogs.AlertDialogBuilder
import eventbus.EventBusRegistration
import events.ClearCacheEvent
import events.EditorMode
import events.EditorOpenEvent
import events.LogOutEvent
import events.SocialAnalyticsEvent
import events.UserSelectedEvent
import events.VolumeKeyEvent
import fragmentstack.FragmentStackProvider
import app.onboarding.ContextAvailableListener
import java.io.IOException
import java.util.Locale
import kotlin.text.u_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import languages.DefaultLocationLanguages
import languages.SupportedLanguages
import listeners.SuccessListener
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser
import navigation.FragmentTagManager
import notifications.NotificationScheduler
import notifications.PushResponse
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.journal.ClickAction
import remoteclient.AnalyticsLogger
import remoteclient.ServiceClient
import remoteservice.ServiceConfig
import remoteservice.ServiceState
import app.dialog.ResultListener
import app.login.SearchBarFragment
import app.network.UserSession
import socialui.SocialHomeFragment
import app.ui.SocialHostFragment
import viewmodels.PlacesRefreshCallback

/**
 * Fields such as dataViewModel, sessionStore, pagerState, locationManager and
 * userManagerRepository are used here but not declared in this class, and the nullable ones are
 * null-checked before each use.
 */
class MainActivity : BillingActivity(), FragmentOnAttachListener, ActivityCallbacks {

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Returns true only when the manager holds a BadgeDetailDialog under its class-name tag
         * whose arguments carry claim=true and which is currently visible. A missing fragment, a
         * fragment of another type or missing arguments all give false.
         */
        @JvmStatic
        fun isClaimFragmentVisible(fm: FragmentManager): Boolean {
            val frag = fm.findFragmentByTag(BadgeDetailDialog::class.java.name) ?: return false
            return frag is BadgeDetailDialog &&
                    frag.arguments?.getBoolean("claim", false) == true &&
                    frag.isVisible
        }
    }

    /**
     * Assigned only in inject(); reading it before inject has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var badgesRepository: BadgesRepository

    /**
     * Guards inject() so the component providers are queried at most once per activity instance,
     * even if inject is called again.
     */
    @JvmField
    var injected = false

    init {
        // Registered in init so the listener is in place before onCreate, where androidx fires
        // context-available listeners during the super call.
        addOnContextAvailableListener(ContextAvailableListener(this, 4))
    }

    /**
     * Forwards the result to every added ResultListener in supportFragmentManager, which covers
     * top-level fragments only and not child fragments. It then handles the location-picker
     * result.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.deliverResult(requestCode, resultCode, data)
        for (f in supportFragmentManager.fragments) {
            if (f != null && f.isAdded && f is ResultListener) {
                f.deliverResult(requestCode, resultCode, data)
            }
        }
        // Nothing is fetched unless the result is RESULT_OK and the bundle holds a non-null LatLng
        // under "latLng".
        if (requestCode == R.id.select_location_request_code && resultCode == RESULT_OK && data != null) {
            val latLng = data.getParcelable<LatLng>("latLng")
            if (latLng != null) {
                // With a user-chosen date, past weather is fetched for sessionStore.date;
                // otherwise current weather is fetched in the device language.
                if (sessionStore.isDateFromUser) {
                    dataViewModel?.fetchPastDate(
                        "past_weather_wars",
                        latLng.latitude,
                        latLng.longitude,
                        sessionStore.date
                    )
                } else {
                    val language = Locale.getDefault().language
                    // Example: a device language of "xx" that is missing from
                    // SupportedLanguages.codes falls back to "en", while a listed code is passed
                    // through unchanged.
                    val languageToUse =
                        if (language !in SupportedLanguages.codes) "en" else language
                    dataViewModel?.fetchForLanguage(
                        "present_weather_wars",
                        latLng.latitude,
                        latLng.longitude,
                        languageToUse
                    )
                }
                // Runs in both branches, so every accepted location triggers two fetches.
                dataViewModel?.fetch(
                    "second_places_weather_wars",
                    latLng.latitude,
                    latLng.longitude
                )
            }
        }
    }

    // Field injection from the generated activity component
    override fun inject() {
        if (!injected) {
            injected = true
            // Throws ClassCastException if the generated component does not implement
            // FeatureFlagsFactory, and the injected flag is already set by then.
            val appComponent = (generatedComponent() as FeatureFlagsFactory).appComponent
            analyticsCenter = appComponent.analyticsCenterProvider.get()
            networkStateMonitor = appComponent.networkStateMonitorProvider.get()
            locationTracker = appComponent.locationTrackerProvider.get()
            settingsStore = appComponent.settingsStoreProvider.get()
            session = appComponent.sessionProvider.get()
            remoteConfig = appComponent.remoteConfigProvider.get()
            badgeSyncManager = appComponent.badgeSyncManagerProvider.get()
            billingManager = appComponent.billingManagerProvider.get()
            badgesRepository = appComponent.badgesRepositoryProvider.get()
            val weatherRepository = appComponent.weatherRepositoryProvider.get()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs the same fetch sequence as deliverResult, but keys on request code 1171 and reads
        // the LatLng from the Intent extras instead of a Bundle.
        if (requestCode == 1171 && resultCode == RESULT_OK && data != null) {
            val latLng = data.getParcelableExtra<LatLng>("latLng")
            if (latLng != null) {
                if (sessionStore.isDateFromUser) {
                    dataViewModel?.fetchPastDate(
                        "past_weather_wars",
                        latLng.latitude,
                        latLng.longitude,
                        sessionStore.date
                    )
                } else {
                    val language = Locale.getDefault().language
                    val languageToUse =
                        if (language !in SupportedLanguages.codes) "en" else language
                    dataViewModel?.fetchForLanguage(
                        "present_weather_wars",
                        latLng.latitude,
                        latLng.longitude,
                        languageToUse
                    )
                }
                dataViewModel?.fetch(
                    "second_places_weather_wars",
                    latLng.latitude,
                    latLng.longitude
                )
            }
        }
    }

    override fun onBackPressed() {
        // Descends to the deepest manager present: the support manager, then SocialHostFragment's
        // child manager, then SocialHomeFragment's child manager. Each step only happens when the
        // fragment under that class-name tag exists.
        var topFragmentManager = supportFragmentManager
        val socialFragment = topFragmentManager.findFragmentByTag(SocialHostFragment::class.java.name)
        if (socialFragment != null) {
            topFragmentManager = socialFragment.childFragmentManager
            val homeFragment = topFragmentManager.findFragmentByTag(SocialHomeFragment::class.java.name)
            if (homeFragment != null) {
                topFragmentManager = homeFragment.childFragmentManager
            }
        }
        // A non-empty back stack is handled on that manager directly when on page 2; on any other
        // page it goes to super.onBackPressed.
        if (topFragmentManager.backStackEntryCount != 0) {
            if (pagerState?.currentPage == 2) {
                topFragmentManager.S()
                return
            }
            super.onBackPressed()
            return
        }
        // With an empty back stack on page 2, the drawer layout is consulted first, then a focused
        // search bar has its search cleared, and only then is the exit confirmation shown. Each of
        // these steps returns once it consumes the press.
        if (pagerState?.currentPage == 2) {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            if (drawerLayout != null) {
                val leftDrawer = drawerLayout.e(3)
                if (leftDrawer != null && DrawerLayout.n(leftDrawer)) {
                    drawerLayout.d(false)
                    return
                }
            }
            val fragment = topFragmentManager.findFragmentByTag(SearchBarFragment::class.java.name)
            if (fragment is SearchBarFragment && fragment.isVisible) {
                val searchBarBinding = fragment.binding
                if (searchBarBinding != null) {
                    if (searchBarBinding.searchInput.hasFocus()) {
                        fragment.clearSearch()
                        return
                    }
                }
            }
            // DialogClickHandler handles the OK button. The show listener is attached before
            // show() so that it runs when the dialog is displayed.
            val builder = AlertDialogBuilder(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
            builder.setTitle(R.string.title_exitConfirmation)
            builder.setMessage(R.string.msg_exitConfirmation)
            val alertDialog = builder
                .setPositiveButton(
                    android.R.string.ok,
                    DialogClickHandler(this, 10)
                )
                .setNegativeButton(android.R.string.cancel, null)
                .create()

            alertDialog.setOnShowListener(
                DialogShowListener(this, alertDialog, 2)
            )
            alertDialog.show()
            return
        }
        // On page 0 with a user-chosen location or date, back resets to the device location
        // instead of leaving the screen: the session store is cleared and the cached overlay data
        // is emptied.
        if (pagerState?.currentPage == 0
            && (sessionStore.isLocationFromUser || sessionStore.isDateFromUser)) {
            sessionStore.clear()
            val viewModel = dataViewModel
            if (viewModel != null) {
                val data = viewModel.settings.overlayData
                data.place = null
                data.weather = null
                data.forecast = null
                data.airQuality = null
                data.astronomy = null
                data.lastUpdate = 0L
                // reload the data for the device location
                val location = locationManager.getBestLastLocation()
                // Without a last known location the overlay stays cleared, nothing is fetched, and
                // the press is still consumed.
                if (location != null) {
                    val latitude = location.latitude
                    val longitude = location.longitude
                    // Lowercased with Locale.ROOT and checked against DefaultLocationLanguages,
                    // which is a different list from the one used for picked locations; an
                    // unlisted code becomes "en".
                    val language = Locale.getDefault().language.lowercase(Locale.ROOT)
                    viewModel.fetchForLanguage(
                        "default",
                        latitude,
                        longitude,
                        if (language !in DefaultLocationLanguages.codes) "en" else language
                    )
                    viewModel.fetch("default", latitude, longitude)
                }
            }
            return
        }
        // Page 1 defers to the system. Any other page, including a null pagerState, ends by
        // passing EditorOpenEvent(SOCIAL, true) to the default EventBus, and super is not called.
        if (pagerState?.currentPage == 1) {
            super.onBackPressed()
            return
        }
        EventBus.getDefault().e(
            EditorOpenEvent(
                EditorMode.SOCIAL,
                true
            )
        )
    }

    /**
     * Delivered on the main thread because it may show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeDataUpdate(event: BadgeDataEvent) {
        val userSession = userManagerRepository.userSession
        val badgeId = event.badgeId
        // Trace: the dialog is suppressed when a claim dialog is visible in the support manager,
        // when SocialHostFragment or SocialHomeFragment is missing, or when either of their child
        // managers shows a claim dialog. It is shown only when both fragments exist and none of
        // the three managers shows one.
        var showBadgeDialog = !isClaimFragmentVisible(supportFragmentManager)
        if (showBadgeDialog) {
            val socialHostFragment = supportFragmentManager.findFragmentByTag(
                SocialHostFragment::class.java.name)
            var claimShown = socialHostFragment == null ||
                    isClaimFragmentVisible(socialHostFragment.childFragmentManager)
            if (!claimShown) {
                val homeFragment = socialHostFragment?.childFragmentManager?.findFragmentByTag(
                    SocialHomeFragment::class.java.name)
                claimShown =
                    homeFragment == null || isClaimFragmentVisible(homeFragment.childFragmentManager)
            }
            showBadgeDialog = !claimShown
        }
        // A session and a non-null badgeId are also required before anything is shown.
        if (userSession != null) {
            if (badgeId != null) {
                if (showBadgeDialog) {
                    // Unchecked cast: a session user that is not a SocialUser throws
                    // ClassCastException.
                    val user = userSession.user as SocialUser
                    val dialog = BadgeDetailDialog.newInstance(user, badgeId, true)
                    dialog.show(supportFragmentManager, BadgeDetailDialog::class.java.name)
                }
            }
        }
    }

    @Subscribe
    fun onClearCacheRequest(event: ClearCacheEvent) {
        val glide = Glide.get(this)
        glide.clearDiskCache()
        runOnUiThread(D_2(glide, 25))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()
        setContentView(R.layout.activity_main)

        val appKey = String(
            Base64.decode("Ynlzc19hZDQ0ZmVmMQ==", Base64.NO_WRAP), Charsets.UTF_8)
        val appSecret = String(
            Base64.decode("NmMxOTI2ZDcwMDFiYTJjNmIxNWUxYjA4ZGI0Y2ZiOGE", Base64.NO_WRAP), Charsets.UTF_8)
        // When a session exists, its social user's id is attached to the config before the client
        // is created.
        val appConfig = ServiceConfig(appKey, appSecret)
        val userSession = userManagerRepository.userSession
        if (userSession != null) {
            appConfig.userId = (userSession.user as SocialUser).id
        }
        try {
            val configuredKey = appConfig.appKey
            // Records whether a client already existed before this create replaces it.
            ServiceState.wasInitialized = ServiceState.instance != null
            // Only keys ending in "_sl" are also copied to AnalyticsLogger.appKey.
            if (configuredKey.endsWith("_sl")) {
                AnalyticsLogger.appKey = configuredKey
            }
            ServiceState.instance =
                ServiceClient.create(this, ServiceConfig.toSettings(appConfig))
        } catch (e1: IOException) {
            AnalyticsLogger.logError(e1)
            ServiceState.instance = null
        } catch (e2: Throwable) {
            AnalyticsLogger.logError(e2)
        }
        FirebaseMessaging.c().e().addOnSuccessListener(SuccessListener(ClickAction(26),
            21))
        // commitNow attaches the host synchronously so that its childFragmentManager can be
        // wrapped right away. Its class-name tag is what onBackPressed and onBadgeDataUpdate look
        // up.
        val socialHostFragment = SocialHostFragment()
        supportFragmentManager.beginTransaction().apply {
            g(R.id.content,
                socialHostFragment, SocialHostFragment::class.java.name)
            commitNow()
        }
        pagerAdapter = FragmentTagManager(
            FragmentStackProvider(socialHostFragment.childFragmentManager)
        )
        // Back-stack state is restored only when the activity is recreated.
        if (savedInstanceState != null) {
            backStackPressedManager.restoreState(savedInstanceState)
        }
        // When launched from a push, the push details are logged as a "push_response" event, but
        // only if a "firebase" tracker is available.
        val pushResponse = intent.getParcelableExtra<PushResponse>("PushResponseExtra")
        if (pushResponse != null) {
            analyticsCenter.getTracker("firebase")?.logEvent(Bundle().apply {
                putString("content_name", u_2.b0(100, pushResponse.name))
                putString("content_description", u_2.b0(100, pushResponse.description))
                putString("type", pushResponse.type)
                putLong("timestamp", pushResponse.timestamp)
            }, "push_response")
        }
        // Registered after commitNow, so the host fragment's own attachment has already happened
        // and is not reported to this listener.
        supportFragmentManager.addFragmentOnAttachListener(this)
        // The following block runs on a fresh launch only, not on recreation.
        if (savedInstanceState == null) {
            getSharedPreferences("q_call_time",
                0).apply {
                val now = System.currentTimeMillis()
                // 300000 ms is five minutes, and a missing key defaults to 0, so the first run
                // always wipes. Example: a last wipe at t keeps the prefs for a start at t+200000,
                // while a start at t+400000 clears them and stores the new time.
                if (now - getLong("last_app_start_cache_wipe", 0L) > 300000L) {
                    edit().apply {
                        clear()
                        putLong("last_app_start_cache_wipe", now)
                        apply()
                    }
                }
            }
            // Cleared unconditionally on every fresh launch.
            getSharedPreferences("notification_prefs",
                0).edit().apply {
                clear()
                apply()
            }
            // WeatherShotNotificationScenario is always cancelled. schedule() runs when
            // key_notifications_general is true, which is the default; otherwise
            // NewScenarioNotification is cancelled as well.
            NotificationScheduler(this).apply {
                cancelScenario("WeatherShotNotificationScenario")
                if (PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
                        .getBoolean("key_notifications_general", true)) {
                    schedule()
                } else {
                    cancelScenario("NewScenarioNotification")
                }
            }
            val repository = badgesRepository
            // FirebaseApp.getInstance throws IllegalStateException if no app named "social"
            // exists. The badge metadata request is made only when a user is signed in to that
            // app.
            val socialApp = FirebaseApp.getInstance("social")
            if (FirebaseAuth.getInstance(socialApp).currentUser != null) {
                FirebaseStorage.getInstance(socialApp).d("achievements/badges.json").metadata
                    .addOnSuccessListener(SuccessListener(BadgeStatusListener(repository, 1), 2))
            }
        }
        val viewModel = dataViewModel
        if (viewModel != null) {
            // Runs on the IO dispatcher in viewModelScope, so clearing the view model cancels it.
            // invokeOnCompletion calls PlacesRefreshCallback on success, failure or cancellation.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.refreshPlaces()
            }.invokeOnCompletion(PlacesRefreshCallback(viewModel, 1))
        }
    }

    override fun onDestroy() {
        // Posts are saved before super.onDestroy. A null user is skipped, and a user that is not a
        // SocialUser throws ClassCastException.
        val userSession = userManagerRepository.userSession
        if (userSession != null) {
            val user = userSession.user as SocialUser?
            if (user != null) {
                user.savePostsToLocalHistory(applicationContext)
            }
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On page 0, Android's volume up and down key codes are consumed and a VolumeKeyEvent is
        // handed to EventBus. Returning true stops the default volume handling; every other page
        // and key goes to super.
        if (pagerState?.currentPage == 0) {
            when (keyCode) {
                24, 25 -> {
                    EventBus.getDefault().e(VolumeKeyEvent())
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onLogInEvent(event: UserSelectedEvent) {
        // Selecting the user who is already signed in does nothing. Otherwise the old session's
        // subscription is cancelled before it is replaced.
        val session = userManagerRepository.userSession
        if (session != null) {
            if ((session.user as SocialUser).id == event.user.id) {
                return
            }
            session.subscription?.cancel()
        }
        val session2 = UserSession(this.applicationContext, event.user)
        // The new session is stored first, then badge data is fetched in the repository's own
        // scope, and finally the session is started.
        userManagerRepository.setSession(session2)
        val repository = badgesRepository
        repository.scope.launch {
            repository.fetchBadgeData(false)
        }
        session2.start()
    }

    @Subscribe
    fun onLogOutEvent(event: LogOutEvent) {
        // recreate() runs onStop and onDestroy, and because the session is null by then, onDestroy
        // saves no posts.
        userManagerRepository.userSession?.subscription?.cancel()
        userManagerRepository.setSession(null)
        recreate()
    }

    @Subscribe
    fun onSocialAnalyticsEvent(event: SocialAnalyticsEvent) {
        com.bumptech.glide.c_2.v(this, event.eventName, event.paramName, event.paramValue)
    }

    override fun onStart() {
        super.onStart()
        // Handlers only receive events between this registration and the unregister call in
        // onStop. The session restarted here pairs with the subscription cancelled in onStop.
        EventBusRegistration.register(this)
        userManagerRepository.userSession?.start()
    }

    override fun onStop() {
        val viewModel = dataViewModel
        if (viewModel != null) {
            val settings = viewModel.settings
            val context = settings.context
            // The selected place name, group and index are saved under keys read from string
            // resources. apply() writes them asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(2131952649), settings.selectedName)
                .putString(context.getString(2131952647), settings.selectedGroup)
                .putInt(context.getString(2131952648), settings.selectedIndex)
                .apply()
            val placeRepository = viewModel.placeRepository
            // GlobalScope keeps the save running after the activity and view model are gone,
            // unlike the viewModelScope refresh in onCreate.
            GlobalScope.launch(Dispatchers.IO) {
                placeRepository.save()
            }
        }
        // The subscription is cancelled and handlers are unregistered before super.onStop,
        // mirroring onStart's order in reverse.
        userManagerRepository.userSession?.subscription?.cancel()
        EventBusRegistration.unregister(this)
        super.onStop()
    }

}
