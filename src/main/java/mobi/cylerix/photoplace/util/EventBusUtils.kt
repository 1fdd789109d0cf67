package mobi.cylerix.photoplace.util

import org.greenrobot.eventbus.EventBus

/**
 * Registers a subscriber with the default EventBus at most once, and unregisters it only when it
 * is registered, so lifecycle callbacks may call these in any order.
 */
object EventBusUtils {

    @JvmStatic
    fun subscribe(subscriber: Any) {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unsubscribe(subscriber: Any) {
        // An unregistered subscriber is skipped.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
