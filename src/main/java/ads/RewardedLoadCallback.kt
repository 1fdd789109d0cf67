/*
 * Completes a rewarded request started by the repository. A loaded ad is stored in rewardedAd and
 * handed to the caller. A failure clears the stored ad, is reported to analytics, and passes
 * ERROR_NO_AD or ERROR.
 */
package ads

import android.util.Log
import androidx.fragment.app.M_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedLoadCallback(
    private val repository: AdsRepository,
    private val callback: (ad: Any) -> Unit,
    private val activity: M_2?
) :
    RewardedAdLoadCallback() {

    /**
     * Called when the ad request failed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.i(AdsRepository.TAG, "onAdFailedToLoad() ${adError}")

        // Only no-fill raises rewardedUnavailable and selects ERROR_NO_AD; any other code yields
        // ERROR alone.
        val noAd = adError.code == AdRequest.ERROR_CODE_NO_FILL
        if (noAd) {
            repository.rewardedUnavailable.postValue(true)
        }
        repository.rewardedAd = null
        repository.reportLoadFailure(adError)
        callback(
            if (noAd) {
                SharedUIComponent.ERROR_NO_AD
            } else {
                SharedUIComponent.ERROR
            }
        )
    }

    /**
     * Called when an ad is successfully loaded.
     */
    override fun onAdLoaded(rewardedAd: RewardedAd) {
        repository.rewardedAd = rewardedAd
        callback(rewardedAd)
    }
}
