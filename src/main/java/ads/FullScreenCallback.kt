package ads

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * kind selects which repository slot is cleared once the ad shows: 1 clears rewardedAd, 0 and any
 * other value clear interstitialAd.
 */
internal class FullScreenCallback(
    private val repository: AdsRepository,
    private val kind: Int
) : FullScreenContentCallback() {
    /**
     * Called when ad is dismissed.
     */
    override fun onAdDismissedFullScreenContent() {
        // Code to be invoked when the ad dismissed full screen content.
        when (kind) {
            // Every kind logs the same message; kind only matters in onAdShowedFullScreenContent.
            0 -> {
                Log.i(AdsRepository.TAG, "onAdDismissedFullScreenContent()")
            }
            1 -> {
                Log.i(AdsRepository.TAG, "onAdDismissedFullScreenContent()")
            }
            else -> {
                Log.i(AdsRepository.TAG, "onAdDismissedFullScreenContent()")
            }
        }
    }

    /**
     * Called when the ad could not be shown.
     */
    override fun onAdFailedToShowFullScreenContent(e: AdError) {
        // Called when ad fails to show.
        when (kind) {
            0 -> {
                Log.i(AdsRepository.TAG, "onAdFailedToShowFullScreenContent() ${e}")
            }
            1 -> {
                Log.i(AdsRepository.TAG, "onAdFailedToShowFullScreenContent() ${e}")
            }
            else -> {
                Log.i(AdsRepository.TAG, "onAdFailedToShowFullScreenContent() ${e}")
            }
        }
    }

    /**
     * Called when ad is shown.
     */
    override fun onAdShowedFullScreenContent() {
        // Called when ad is shown.
        when (kind) {
            0 -> {
                Log.i(AdsRepository.TAG, "onAdShowedFullScreenContent()")
                // Clearing the slot once shown means a shown ad is never reused, and the next load
                // request is not skipped by the interstitialAd != null check.
                repository.interstitialAd = null
            }
            1 -> {
                Log.i(AdsRepository.TAG, "onAdShowedFullScreenContent()")
                repository.rewardedAd = null
            }
            else -> {
                Log.i(AdsRepository.TAG, "onAdShowedFullScreenContent()")
                repository.interstitialAd = null
            }
        }
    }
}
