package ads

import androidx.fragment.app.M_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deferred form of loadInterstitial; once initialized is true it calls loadInterstitial on the
 * main thread, which then takes its initialized path.
 */
internal suspend fun loadInterstitialCoroutine(
    repository: AdsRepository,
    activity: M_2?,
    onResult: (ad: Any) -> Unit
) {

    //TODO: instead of polling use some Flow to collect some initialized event that is triggered when SDK initialization is done.
    while (!repository.initialized) {
        // Wait for init listener to come in
    }

    withContext(Dispatchers.Main.immediate) {
        // Main.immediate keeps the callback and view work on the main thread.
        repository.loadInterstitial(activity, onResult)
    }
}
