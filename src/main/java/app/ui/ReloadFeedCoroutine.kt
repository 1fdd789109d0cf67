/*
 * Waits for the first-launch media sync to finish, then posts a FeedRefreshEvent so subscribers
 * reload.
 */
package app.ui

import app.feed.FeedRefreshEvent
import org.greenrobot.eventbus.EventBus

internal suspend fun HomeFragment2.reloadFeedCoroutine() {
    syncFirstLaunchMedia()
    EventBus.getDefault().post(FeedRefreshEvent())
}
