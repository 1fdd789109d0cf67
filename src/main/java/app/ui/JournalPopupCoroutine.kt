/*
 * After syncFirstLaunchMedia finishes, records in the app preferences that the journal popup was
 * shown, skipping this when detached, then posts a feed refresh event.
 */
package app.ui

import android.content.Context
import app.events.FeedRefreshEvent
import app.prefs.PreferenceKeys
import org.greenrobot.eventbus.EventBus

suspend fun HomeFragment2.markJournalPopupShown() {
    syncFirstLaunchMedia()
    val context = context
    context?.let { it.getSharedPreferences(PreferenceKeys.getPreferencesName(it), Context.MODE_PRIVATE) }
        ?.edit()
        ?.putBoolean("journal_popup_first_launch", false)
        ?.apply()
    EventBus.getDefault().post(FeedRefreshEvent())
}
