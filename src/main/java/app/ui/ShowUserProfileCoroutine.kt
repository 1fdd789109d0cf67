package app.ui

import androidx.lifecycle.withResumed

/**
 * Waits for the resumed state, then opens the session user's screen with the flag false. The user
 * is null without a session.
 */
internal suspend fun HomeFragment2.showUserProfileCoroutine() {
    withResumed {
        navigation.navigateToUser(userManagerRepository.session?.user, userManagerRepository.session, false, dataViewModel.launchScreen)
    }
}
