/*
 * Coordinates banner, interstitial and rewarded ad loading on top of the Google Mobile Ads SDK.
 * Building the repository starts SDK initialization on an IO coroutine. Until the initialized flag
 * is true, each load method hands its arguments to a matching coroutine function and returns.
 * After that, each method skips subscribers and issues the SDK request with a callback object.
 * These callbacks write results back into the shared interstitialAd, rewardedAd,
 * interstitialPreloading and rewardedUnavailable fields. Load failures and impressions are
 * reported through named analytics providers.
 */
package ads

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.M_2
import app.analytics.AnalyticsCenter
import app.social.BillingManager
import c3.LiveDataSource
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import hooks.AdLoadHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AdsRepository(val context: Context, val analytics:AnalyticsCenter, val billing:BillingManager) {

    /**
     * While false, the load methods defer to their coroutine functions instead of requesting;
     * loadBannerCoroutine and loadInterstitialCoroutine loop until it becomes true.
     */
    var initialized: Boolean = false
    /**
     * Holds only the most recently launched deferred load, since each deferral overwrites it; it
     * is unset until the first deferral, so reading it earlier throws.
     */
    lateinit var job: Job

    /**
     * Reference to the currently shown banner.
     * Only one banner is kept at a time.
     */
    var bannerView: AdView? = null

    init {
        // Starts initialization off the main thread as soon as the repository is built; the
        // constructor returns without waiting for it to finish.
        GlobalScope.launch(Dispatchers.IO){
            initAdsCoroutine(this@AdsRepository)
        }
    }

    /**
     * True from when preloadInterstitial issues its request until PreloadInterstitialCallback sees
     * success or failure; while set, further interstitial requests are skipped.
     */
    var interstitialPreloading = false

    /**
     * Set by PreloadInterstitialCallback on success and cleared once shown or after a failed load;
     * while non-null, no new interstitial is requested.
     */
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null

    /**
     * Reset to false at the start of each rewarded request and set true by RewardedLoadCallback on
     * a no-fill, so observers can tell missing inventory from other errors.
     */
    val rewardedUnavailable: LiveDataSource<Boolean?> = LiveDataSource<Boolean?>(false)

    fun reportLoadFailure(adError: LoadAdError) {
        // If getProvider returns null for this name, the failure is not logged anywhere.
        analytics.getProvider("firebase")?.let {
            val bundle = Bundle()
            bundle.putString("adError", adError.toString())
            it.logEvent(bundle,"ad_failed_to_load")
        }
    }

    fun reportImpression() {
        analytics.getProvider("appsflyer")?.let {
            it.logEvent(Bundle.EMPTY,"af_ad_display")
        }
    }

    /**
     * Code to destroy and release the [AdView].
     */
    fun destroyBanner() {
        Log.i(TAG, "destroyBanner()")
        // The field is cleared even when no banner was held.
        bannerView?.let {
            it.visibility = View.GONE
            it.destroy()
        }
        bannerView = null
    }

    /**
     * Shows the given banner and attaches a listener to it.
     * Subscribers get the banner hidden; before SDK initialization the
     * work is deferred until initialization has finished.
     */
    fun loadBanner(bannerView: AdView?) {
        // Subscription is checked before initialization, so a subscriber's banner is hidden even
        // while the SDK is still starting.
        if (billing.hasActiveSubscription()) {
            bannerView?.visibility = View.GONE
            return
        }

        if (!initialized) {
            // loadBannerCoroutine waits for initialization and then repeats the subscription check
            // and the whole banner setup on the main thread.
            job = GlobalScope.launch(Dispatchers.Default) {
                loadBannerCoroutine(this@AdsRepository, bannerView)
            }
            return
        }

        Log.i(TAG, "loadBanner() hasAdsSupport:true isInitialized:$initialized isSubscriber:${billing.hasActiveSubscription()}")
        // Destroying the previously held banner first keeps at most one live banner in this
        // repository.
        destroyBanner()
        this.bannerView = bannerView

        bannerView?.run {
            visibility = View.VISIBLE

            // The same view is passed both as the banner and as the one the listener destroys when
            // the ad is closed.
            adListener = BannerAdListener(this, this@AdsRepository, this)

            // Create an ad request.
            val adRequest = AdRequest.Builder().build()
            loadAd(adRequest)

            AdLoadHook.onLoadRequest()

        }
    }

    /**
     * Requests an interstitial ad unless one is already preloading or preloaded.
     */
    fun loadInterstitial(activity: M_2?, onResult: (ad: Any) -> Unit) {
        Log.i(TAG, "loadInterstitial() hasAdsSupport:true isInitialized:$initialized")
        // Subscribers get no callback at all, not even LOADING.
        if (billing.hasActiveSubscription()) {
            // App is subscribed.
        } else {
            if (!initialized) {
                job = GlobalScope.launch(Dispatchers.Default) {
                    loadInterstitialCoroutine(this@AdsRepository, activity, onResult)
                }
                return
            }
            when {
                // wait and show preloaded ad
                interstitialPreloading -> Log.i(
                    TAG,
                    "loadInterstitial() wait and show preloaded ad"
                )
                // preloaded ad is available to show
                interstitialAd != null -> Log.i(
                    TAG,
                    "loadInterstitial() preloaded ad is available to show"
                )
                else -> {
                    Log.i(TAG, "loadInterstitial() ${activity}")
                    // With a null activity nothing is requested and onResult is never called.
                    activity?.let { act ->

                        onResult(SharedUIComponent.LOADING)

                        val adRequest = AdRequest.Builder().build()

                        // InterstitialLoadCallback later reports a failure to onResult as
                        // ERROR_NO_AD or ERROR.
                        InterstitialAd.load(act, context.getString(R.string.ad_unit_id_interstitial), adRequest, InterstitialLoadCallback(onResult, this, act))

                        AdLoadHook.onLoadRequest()

                    }
                }
            }
        }
    }

    /**
     * Requests a rewarded ad and reports the loading state through [callback].
     */
    fun loadRewarded(activity:M_2?, callback:  (ad: Any)->Unit) {
        Log.i(
            TAG,
            "loadRewarded() hasAdsSupport:true isInitialized:$initialized"
        )
        // Cleared before the subscription and initialization checks, so every call resets the
        // no-fill signal, including calls that end up skipped or deferred.
        rewardedUnavailable.postValue(false)
        if (billing.hasActiveSubscription()) {
            // App is subscribed.
        } else {
            if (!initialized) {
                job = GlobalScope.launch(Dispatchers.Default) {
                    loadRewardedCoroutine(this@AdsRepository, activity, callback)
                }
                return
            }
            Log.i(TAG, "loadRewarded() ${activity}")
            activity?.let { act ->
                callback(SharedUIComponent.LOADING)
                // On success RewardedLoadCallback stores the ad and passes it to callback; on
                // failure it passes an error constant instead.
                RewardedAd.load(act, context.getString(R.string.ad_unit_id_rewarded), AdRequest.Builder().build(), RewardedLoadCallback(this, callback, act))
                AdLoadHook.onLoadRequest()
            }
        }
    }

    /**
     * Requests an interstitial ad ahead of time, unless one is already
     * preloading or preloaded.
     */
    fun preloadInterstitial(activity: M_2?) {
        Log.i(
            TAG,
            "preloadInterstitial() hasAdsSupport:true isInitialized:$initialized"
        )
        // Only one interstitial request or stored ad at a time: a call while one is in flight or
        // waiting to be shown returns here.
        if (interstitialPreloading || interstitialAd != null) {
            Log.i(TAG, "preloadInterstitial() is already preloading or is loaded");
            return
        }
        interstitialPreloading = false
        if (billing.hasActiveSubscription()) {
            // App is subscribed.
        } else {
            if (!initialized) {
                job = GlobalScope.launch(Dispatchers.Default) {
                    preloadInterstitialCoroutine(this@AdsRepository, activity)
                }
                return
            }
            Log.i(TAG, "preloadInterstitial() ${activity}")
            activity?.let { act ->
                interstitialPreloading = true
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(act, context.getString(R.string.ad_unit_id_interstitial), adRequest, PreloadInterstitialCallback(this, act))
                AdLoadHook.onLoadRequest()
            }
        }
    }

    /**
     * TAG is the log tag shared by this class and all of its callback classes.
     */
    companion object {
        /**
         * Log tag.
         */
        const val TAG = "AdsRepository"
    }
}
