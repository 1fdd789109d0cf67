package ads

import android.util.Log
import androidx.fragment.app.M_2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import hooks.AdLoadHook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadRewardedCoroutine(
    repository: AdsRepository,
    activity: M_2?,
    callback: (ad: Any) -> Unit
) {

    //TODO: instead of polling use some Flow to collect some initialized event that is triggered when SDK initialization is done.
    while (!repository.initialized) {
        // Wait for init listener to come in
    }

    withContext(Dispatchers.Main.immediate) {
        repository.run {
            // The unavailable flag is reset before every attempt, including for subscribers.
            rewardedUnavailable.postValue(false)
            if (billing.hasActiveSubscription()) {
                // App is subscribed.
            } else {
                Log.i(
                    AdsRepository.TAG,
                    "loadRewarded() hasAdsSupport:true isInitialized:$initialized"
                )
                // With a null activity nothing is requested and callback is never called.
                activity?.let { act ->
                    callback(SharedUIComponent.LOADING)
                    RewardedAd.load(act, context.getString(R.string.ad_unit_id_rewarded), AdRequest.Builder().build(), RewardedLoadCallback(
                        repository,
                        callback,
                        act
                    ))
                    AdLoadHook.onLoadRequest()
                }
            }
        }
    }
}
