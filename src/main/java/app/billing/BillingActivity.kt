/*
 * Activity layer that adds locale selection, billing and paywall flows, and location and network
 * listeners on top of BaseActivity. onCreate connects repository LiveData to ShowListener
 * observers and view models, onResume and onPause add and remove listeners in mirrored order, and
 * EventBus events drive purchases and premium prompts. A NavigateEvent that arrives before
 * products and remote config are ready is parked in pendingStickyEvent and replayed later by
 * ShowListener or by a ConfigFetchedEvent. requestCode remembers the last handled prompt so that
 * paywall results can be routed back to fragments.
 */
package app.billing

import app.config.Products
import app.config.RemoteConfig
import app.config.RemoteConfigImpl
import app.device.LocationTracker
import location.NetworkStateMonitor
import app.dialog.PromptFragment
import app.dialog.ResultListener
import app.inject.ComponentEntryPoint
import app.billing.ActivityCallback
import app.lifecycle.ActivityLifecycleTracker
import app.media2.StatsViewModel
import app.media2.WhatsNewViewModel
import app.social.BillingManager
import app.network.ObservableHolder
import stickers.LocationCallback
import app.store.Session
import app.store.SettingsStore
import app.tracking.LocationObserver
import app.ui.FunctionWrapper
import app.ui.LayoutType
import app.ui.PremiumDialog
import app.ui.VipPromptDialog
import app.whitelist.WhitelistChecker
import app.wrapper.ConfigFetchedEvent
import app.wrapper.NavigateEvent
import app.wrapper.PurchaseRequestEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import apptentive.com.android.feedback.notifications.a_2
import com.batch.android.Batch
import com.google.firebase.messaging.D_2
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BillingActivity : BaseActivity(), ResultListener, ApptentiveActivityInfo, PaywallResultHandler {

    lateinit var networkManager: NetworkStateMonitor

    lateinit var locationManager: LocationTracker

    lateinit var settings: SettingsStore

    lateinit var session: Session

    lateinit var remoteConfig: RemoteConfig

    lateinit var userManagerRepository: ObservableHolder

    lateinit var billingRepository: BillingManager

    lateinit var paywallActivityLauncher: PaywallActivityLauncher
    /**
     * Set from the last NavigateEvent that passed the readiness check; paywall results forward it
     * to fragments, and it stays 0 until such an event arrives.
     */
    var requestCode = 0

    lateinit var billingViewModel: WhatsNewViewModel
    lateinit var configViewModel: StatsViewModel

    /**
     * Bound to the looper of the thread that constructs the activity, and used only to post
     * retryTask with a delay.
     */
    val mainHandler = Handler()
    var locationObserver: LocationObserver? = null

    val locationListener: LocationUpdateListener = LocationUpdateListener(this)
    val networkListener: NetworkListener = NetworkListener(this)
    /**
     * Run at once on the offline paths, or posted after 4000 ms from deliverResult.
     */
    val retryTask = D_2(this, 24)

    /**
     * Holds at most one deferred NavigateEvent; a newer deferred event replaces an older one, and
     * handling an event clears it.
     */
    var pendingStickyEvent: NavigateEvent? = null

    init {
        addOnContextAvailableListener(ComponentEntryPoint(this, 3))
    }

    final override fun attachBaseContext(newBase: Context) {
        // A blank stored value falls back to the device language, e.g. "fr" gives Locale("fr")
        // while "" gives the language of Locale.getDefault().
        val appLanguage = PreferenceManager.getDefaultSharedPreferences(newBase)
            .getString("key_app_language", "") ?: ""
        val language = if (appLanguage.isBlank()) Locale.getDefault().language else appLanguage
        val locale = Locale(language)
        val config = newBase.resources.configuration
        // The locale goes into a configuration context, and that context becomes the activity's
        // base.
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Request codes are matched as raw values, and all other codes are ignored.
        when (requestCode) {
            2131362954 -> {
                // Skipped during a configuration change, so recreation does not schedule the
                // retry.
                if (!isChangingConfigurations) {
                    val dialog = supportFragmentManager.findFragmentByTag(PromptFragment::class.java.name)
                    // A missing dialog counts as detached through the elvis default, so both cases
                    // schedule the retry after 4 seconds.
                    if (dialog?.isDetached ?: true) {
                        mainHandler.postDelayed(retryTask, 4000L)
                    }
                }
            }
            2131362956 -> {
                // Needs no configuration change, RESULT_OK and shouldOfferPremium all at once;
                // then an engagement event fires, and if the device is offline the retry is
                // scheduled too.
                if (!isChangingConfigurations && resultCode == Activity.RESULT_OK && billingRepository.shouldOfferPremium) {
                    Apptentive.engage("engage_note", null,
                        a_2(this, 1)
                    )
                    if (!networkManager.isConnected) {
                        mainHandler.postDelayed(retryTask, 4000L)
                    }
                }
            }
        }
    }

    final override fun getApptentiveActivityInfo(): Activity = this

    final override fun onActivityResult(result: PaywallResult) {
        // Only a Purchased result maps to RESULT_OK; any other becomes RESULT_CANCELED, and no
        // data bundle is passed.
        val resultCode = if (result is PaywallResult.Purchased) Activity.RESULT_OK else Activity.RESULT_CANCELED
        // Each added fragment that is a ResultListener gets the stored requestCode.
        supportFragmentManager.fragments.forEach { frag ->
            if (frag != null && frag.isAdded && frag is ResultListener) {
                val listener = frag as ResultListener
                listener.deliverResult(requestCode, resultCode, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The crossfade rotation animation is set on the window before super.onCreate.
        val params = window.getAttributes()
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE
        window.setAttributes(params)

        // The context-available listeners added in the init blocks fire during super.onCreate,
        // before any lateinit repository here is read.
        super.onCreate(savedInstanceState)
        Batch.onCreate(this)

        paywallActivityLauncher = PaywallActivityLauncher(this, this)

        billingRepository.registerLifecycle(lifecycle)

        // activeSubscriptions and productStates share ShowListener and are told apart by kind 0
        // and 1.
        billingRepository.activeSubscriptions.observe(this,
            FunctionWrapper(4,
                ShowListener(this, 0)
            )
        )

        billingRepository.offerings.observe(this,
            FunctionWrapper(4,
                ActivityCallback(25)
            )
        )

        billingRepository.productStates.observe(this,
            FunctionWrapper(4,
                ShowListener(this, 1)
            )
        )

        // Launched in GlobalScope on the IO dispatcher, so it is not cancelled with this
        // activity's lifecycle.
        GlobalScope.launch(Dispatchers.IO, block = WhitelistChecker(this, null, null))

        val provider = ViewModelProvider(this)
        billingViewModel = provider.get(WhatsNewViewModel::class.java)
        configViewModel = provider.get(StatsViewModel::class.java)

        // Both monitors become lifecycle observers, and their listeners are still registered
        // separately in onResume.
        getLifecycle().addObserver(networkManager)
        getLifecycle().addObserver(locationManager)

        // Created once per onCreate; onResume adds it to locationManager and onPause removes it.
        locationObserver = LocationObserver(locationManager).apply {
            setCallback(LocationCallback(this@BillingActivity))
        }

        // readAgain = true: the default values are applied on every start
        PreferenceManager.setDefaultValues(applicationContext, R.xml.settings, true)
    }

    override fun onDestroy() {
        Batch.onDestroy(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: PurchaseRequestEvent) {
        // An offline request runs retryTask at once and starts no billing; a null productId uses
        // the default product.
        if (networkManager.isConnected) {
            val details = event.productId
            if (details != null) {
                billingRepository.launchBillingFlow(this, details)
            } else {
                billingRepository.launchBillingFlow(this, Products.DEFAULT_PRODUCT_ID)
            }
        } else {
            retryTask.run()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: NavigateEvent) {
        // The sticky copy is removed first, so the event is not delivered again from the bus; once
        // deferred, it lives only in pendingStickyEvent.
        EventBus.getDefault().removeStickyEvent(event)

        // Kept until products and remote config are loaded
        if (!billingRepository.hasLoadedProducts || !(remoteConfig as RemoteConfigImpl).isReady) {
            pendingStickyEvent = event
            return
        }

        pendingStickyEvent = null
        requestCode = event.requestCode

        // The remote flag selects the launched paywall, which also needs a connection; otherwise
        // one of two dialogs is shown.
        if ((remoteConfig as RemoteConfigImpl).getBoolean("revenuecat_paywall_enabled")) {
            if (networkManager.isConnected) {
                paywallActivityLauncher.launch()
            } else {
                retryTask.run()
            }
            return
        }

        // With subscriptions loaded, a PremiumDialog is shown; otherwise a short VipPromptDialog
        // without the go-VIP text. Both get request_code and are tagged by class name.
        if (billingRepository.hasLoadedSubscriptions) {
            val premiumDialog = PremiumDialog()
            val args = Bundle()
            args.putInt("request_code", event.requestCode)
            premiumDialog.arguments = args
            premiumDialog.show(supportFragmentManager, PremiumDialog::class.java.name)
        } else {
            val vipDialog = VipPromptDialog()
            val args = Bundle()
            args.putInt("request_code", event.requestCode)
            args.putBoolean("showGoVipText", false)
            args.putSerializable("layoutType", LayoutType.SHORT)
            vipDialog.arguments = args
            vipDialog.show(supportFragmentManager, VipPromptDialog::class.java.name)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConfigFetchedEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Replays the parked NavigateEvent only after a fetch without error; the replay checks
        // readiness again and may park it once more.
        if (event.error == null) {
            pendingStickyEvent?.let { onEvent(it) }
        }
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Batch.onNewIntent(this, intent)
    }

    final override fun onPause() {
        // Teardown undoes onResume in reverse order.
        networkManager.unregisterListener(networkListener)
        locationObserver?.let { locationManager.removeCallback(it) }
        locationManager.removeCallback(locationListener)
        Apptentive.unregisterApptentiveActivityInfoCallback()
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
        Apptentive.registerApptentiveActivityInfoCallback(this)
        locationManager.addCallback(locationListener)
        locationObserver?.let { locationManager.addCallback(it) }
        networkManager.registerListener(networkListener)
    }

    override fun onStart() {
        super.onStart()
        Batch.onStart(this)
        // The tracker is told after the framework start, and in onStop before the framework stop.
        ActivityLifecycleTracker.onActivityStarted(this)
    }

    override fun onStop() {
        ActivityLifecycleTracker.onActivityStopped(this)
        Batch.onStop(this)
        super.onStop()
    }

    final override fun onLocationAvailable() {
        // Called from BaseActivity after each permission or activity result while location is
        // held, so several LoadStartupDataTask runs can be launched; each ends with
        // lifecycleScope.
        lifecycleScope.launch(block = LoadStartupDataTask(this, null))
    }
}
