package ads

import android.util.Log
import androidx.fragment.app.M_2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Handles the result of a preload request, which has no caller callback to notify.
 */
internal class PreloadInterstitialCallback(
    private val repository: AdsRepository,
    activity: M_2?
) :
    InterstitialAdLoadCallback() {

    /**
     * Called when the ad request failed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.i(AdsRepository.TAG, "onAdFailedToLoad() ${adError}")
        repository.reportLoadFailure(adError)
        // Clearing the flag lets the next preloadInterstitial or loadInterstitial call request
        // again; the slot is also cleared so the interstitialAd != null check does not block it.
        repository.interstitialPreloading = false
        // Code to be executed when an ad request fails.
        repository.interstitialAd = null
    }

    /**
     * Called when an ad is successfully loaded.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The preloaded ad is kept to be shown, and the flag is cleared as the request is done.
        repository.interstitialAd = interstitialAd
        repository.interstitialPreloading = false
    }
}
