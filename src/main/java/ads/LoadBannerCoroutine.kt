package ads

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import hooks.AdLoadHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deferred form of AdsRepository.loadBanner, launched while initialized is false; it loops until
 * the flag turns true, then does the view work on the main thread.
 */
internal suspend fun loadBannerCoroutine(repository: AdsRepository, bannerView: AdView?) {

    //TODO: instead of polling use some Flow to collect some initialized event that is triggered when SDK initialization is done.
    while (!repository.initialized) {
        // Wait for init listener to come in
    }

    // View changes must run on the main thread; immediate skips a redispatch when already there.
    withContext(Dispatchers.Main.immediate) {
        repository.run {
            if (billing.hasActiveSubscription()) {
                bannerView?.visibility = View.GONE
            } else {
                Log.i(
                    "AdsRepository",
                    "loadBanner() hasAdsSupport:true isInitialized:$initialized isSubscriber:${billing.hasActiveSubscription()}"
                )
                // The previous banner is hidden and destroyed before the new one is stored, so
                // only one banner is held at a time.
                destroyBanner()
                this.bannerView = bannerView

                bannerView?.run {
                    visibility = View.VISIBLE

                    // The same view is passed as bannerToDestroy, so closing the ad destroys this
                    // banner.
                    adListener = BannerAdListener(this, repository, this)

                    // Create an ad request.
                    val adRequest = AdRequest.Builder().build()
                    loadAd(adRequest)

                    AdLoadHook.onLoadRequest()

                }
            }
        }
    }
}
