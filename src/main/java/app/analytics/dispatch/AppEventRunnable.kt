/*
 * Delivers one app event according to type: 0 passes the application id and event to
 * EventDispatcher.instance, and any other value sends a one-element list to the d7.e_2 logger
 * under CUSTOM_APP_EVENTS. Each step first checks l7.a_2.b for the class involved and returns
 * early when it is true, and throwables go to l7.a_2.a instead of being rethrown.
 */
package app.analytics.dispatch

import com.facebook.appevents.AppEvent

class AppEventRunnable(
    val applicationId: String,
    val event: AppEvent,
    val type: Int
) : Runnable {

    override fun run() {
        val logger = d7.e_2.a
        when (type) {
            0 -> {
                if (l7.a_2.b(EventDispatcher::class.java)) {
                    return
                }
                try {
                    EventDispatcher.instance.dispatch(applicationId, event)
                } catch (e1: Throwable) {
                    l7.a_2.a(EventDispatcher::class.java, e1)
                }
            }
            else -> {
                if (l7.a_2.b(d7.a_2::class.java)) {
                    return
                }
                try {
                    val events = listOf(event)

                    // The logger is called only when both the d7.a_2 and d7.e_2 checks are false.
                    if (l7.a_2.b(d7.e_2::class.java)) {
                        return
                    }
                    try {
                        logger.b(d7.c_2.CUSTOM_APP_EVENTS, applicationId, events)
                    } catch (e1: Throwable) {
                        l7.a_2.a(d7.e_2::class.java, e1)
                    }
                } catch (e1: Throwable) {
                    l7.a_2.a(d7.a_2::class.java, e1)
                }
            }
        }
    }
}
