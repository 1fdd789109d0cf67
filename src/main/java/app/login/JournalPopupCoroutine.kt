package app.login

import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.events.FeedRefreshEvent

/**
 * Clears the journal popup's first-launch flag, runs the first-launch handling and refreshes the feed.
 */
suspend fun journalPopupCoroutine(owner: SocialFragment) {
    // Without a context the flag stays set, yet first-launch handling below still runs.
    owner.context?.let {
        PreferenceManager.getDefaultSharedPreferences(it).edit {
            putBoolean("journal_popup_first_launch", false)
        }
    }
    owner.handleFirstLaunch()
    // Posted only after handleFirstLaunch completes.
    zg.d_2.b().e(FeedRefreshEvent())
}
