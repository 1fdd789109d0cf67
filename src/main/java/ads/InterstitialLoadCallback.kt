/*
 * Turns a failed interstitial load into a UI state for the caller: no-fill becomes ERROR_NO_AD and
 * any other code becomes ERROR. The failure is then reported to analytics, and the stored
 * interstitial is cleared.
 */
package ads

import android.util.Log
import androidx.fragment.app.M_2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadCallback(private val onResult:(ad: Any) -> Unit, private val repository: AdsRepository, activity: M_2) : InterstitialAdLoadCallback() {

    /**
     * Called when the ad request failed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.i(AdsRepository.TAG, "onAdFailedToLoad() ${adError}")
        // onResult runs before analytics reporting, so the caller moves out of its LOADING state
        // first.
        onResult(
            when (adError.code) {
                com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL -> SharedUIComponent.ERROR_NO_AD
                else -> SharedUIComponent.ERROR
            }
        )
        repository.reportLoadFailure(adError)
        repository.interstitialAd = null
    }

    /**
     * Called when an ad is successfully loaded.
     */
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
    }
}
