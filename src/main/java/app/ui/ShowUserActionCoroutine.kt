package app.ui

import androidx.lifecycle.withResumed
import mobi.cylerix.photoweather.features.social.model.SocialUser

/**
 * Once the fragment is resumed, navigates to the given user's screen with the current session,
 * passing true as the flag.
 */
internal suspend fun HomeFragment2.showUserActionCoroutine(user: SocialUser) {
    withResumed {
        navigation.navigateToUser(user, userManagerRepository.session, true, dataViewModel.launchScreen)
    }
}
