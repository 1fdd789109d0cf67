/*
 * Starts both ad SDKs for a repository. Audience Network is initialized only when it is not
 * already. Google Mobile Ads follows, and its completion goes to an InitializationListener built
 * around the repository.
 */
package ads

import audience.FacebookInitListener
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds

internal suspend fun initAdsCoroutine(repository: AdsRepository) {
    with(repository) {
        // 1. Initialize Audience Network SDK
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(FacebookInitListener())
                .initialize()
        }

        // 2. Initialize Google Mobile Ads SDK
        val onInitializationCompleteListener = InitializationListener(repository)
        MobileAds.initialize(context, onInitializationCompleteListener)
    }
}
