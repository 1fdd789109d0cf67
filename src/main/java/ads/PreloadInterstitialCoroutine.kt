package ads

import android.util.Log
import androidx.fragment.app.M_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import hooks.AdLoadHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deferred form of preloadInterstitial; it waits for initialized, then repeats the request on the
 * main thread.
 */
internal suspend fun preloadInterstitialCoroutine(
    repository: AdsRepository,
    activity: M_2?
) {

    //TODO: instead of polling use some Flow to collect some initialized event that is triggered when SDK initialization is done.
    while (!repository.initialized) {
        // Wait for init listener to come in
    }

    withContext(Dispatchers.Main.immediate) {
        repository.run {
            if (billing.hasActiveSubscription()) {
                // App is subscribed.
            } else {
                Log.i(
                    AdsRepository.TAG,
                    "preloadInterstitial() hasAdsSupport:true isInitialized:$initialized"
                )
                activity?.let { act ->
                    interstitialPreloading = true

                    InterstitialAd.load(act, context.getString(R.string.ad_unit_id_interstitial), AdRequest.Builder().build(), PreloadInterstitialCallback(
                        repository,
                        act
                    ))
                    AdLoadHook.onLoadRequest()
                }
            }
        }
    }
}
