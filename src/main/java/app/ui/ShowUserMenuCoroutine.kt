package app.ui

import androidx.lifecycle.withResumed

/**
 * Once the fragment is resumed, navigates to the session user's screen. The user is null when
 * there is no session.
 */
internal suspend fun HomeFragment2.showUserMenuCoroutine() {
    withResumed {
        navigation.navigateToUser(userManagerRepository.session?.user, userManagerRepository.session, false, dataViewModel.launchScreen)
    }
}
