package ads

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import android.os.Bundle

/**
 * bannerView is stored but only bannerToDestroy is acted on, in onAdClosed; a null bannerToDestroy
 * makes that a no-op.
 */
internal class BannerAdListener(
    private val bannerView: AdView,
    private val repository: AdsRepository,
    private val bannerToDestroy: AdView?
) :
    AdListener() {

    /**
     * Called when an ad is clicked.
     */
    override fun onAdClicked() {
        // Code to be executed when the user clicks on an ad.
        Log.i(AdsRepository.TAG, "onAdClicked()")
    }

    /**
     * Called when the user is about to return to the application after clicking on an ad.
     */
    override fun onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
        Log.i(AdsRepository.TAG, "onAdClosed()")

        // Runs after the user returns from the ad, destroying the banner.
        bannerToDestroy?.destroy()
    }

    /**
     * Called when an ad request failed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Code to be executed when an ad request fails.
        Log.i(AdsRepository.TAG, "onAdFailedToLoad() ${adError}")
        // Failures are forwarded to the repository, which logs them to the "firebase" provider
        // when one is present.
        repository.reportLoadFailure(adError)
    }

    /**
     * Called when an ad impression is recorded for an ad.
     */
    override fun onAdImpression() {
        // Code to be executed when an impression is recorded
        // for an ad.
        Log.i(AdsRepository.TAG, "onAdImpression()")
        repository.reportImpression()
        // An impression is logged twice: the general event through reportImpression and this
        // banner-specific event; a missing "appsflyer" provider skips this one.
        repository.analytics.getProvider("appsflyer")
            ?.logEvent(Bundle.EMPTY, "af_ad_display_banner")
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    override fun onAdOpened() {
        Log.i(AdsRepository.TAG, "onAdOpened()")
    }

    /**
     * Called when an ad is loaded.
     */
    override fun onAdLoaded() {
    }
}
