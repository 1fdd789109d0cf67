/*
 * Runs syncFirstLaunchMedia to completion, then posts a feed refresh event.
 */
package app.ui

import app.events.FeedRefreshEvent
import org.greenrobot.eventbus.EventBus

suspend fun HomeFragment2.loadData() {
    syncFirstLaunchMedia()
    EventBus.getDefault().post(FeedRefreshEvent())
}
