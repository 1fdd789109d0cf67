/*
 * Records a push response in analytics when this broadcast is received. The first onReceive
 * fetches the analytics dependency from the application component. The received PushResponse extra
 * is turned into a bundle with length-capped text fields, the stored notification preferences are
 * wiped, and a push_response event is sent to the firebase provider.
 */
package mobi.cylerix.photoweather.features.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import app.analytics.AnalyticsCenter
import app.analytics.AnalyticsRegistry
import app.dependency.AppComponent
import app.di.HasComponent
import hiltcontext.Preconditions2
import notifications.NotificationReceiverInjector
import notifications.PushResponse

class NotificationCancelBroadcastReceiver : BroadcastReceiver() {
    lateinit var analyticsCenter: AnalyticsCenter

    @Volatile
    var injected = false

    val lock = Any()

    companion object

    /**
     * Double-checked locking: the volatile flag skips the lock once injection is done, and the
     * check inside the lock stops two threads from injecting twice.
     */
    fun inject(context: Context?, intent: Intent?) {
        if (injected) return
        synchronized(lock) {
            if (injected) return

            run {
                val application = Preconditions2.getApplication(context!!.getApplicationContext())
                // An application that does not implement HasComponent fails the require with
                // IllegalArgumentException.
                require(application is HasComponent) { "Hilt BroadcastReceiver must be attached to an @HiltAndroidApp Application. Found: " + application.javaClass }

                val applicationComponent = (application.generatedComponent() as NotificationReceiverInjector)
                val hiltBroadcastReceiverEntryPoint = applicationComponent as AppComponent
                analyticsCenter = hiltBroadcastReceiverEntryPoint.analyticsCenterProvider.get() as AnalyticsCenter
            }



            injected = true
        }
    }


    override fun onReceive(context: Context?, intent: Intent?) {
        inject(context, intent)

        if (context == null || intent == null) return

        // With no PushResponse extra, the receiver returns without clearing anything or logging.
        val response =
            (intent.getParcelableExtra<Parcelable>("PushResponseExtra") as PushResponse?)
                ?: return

        var contentName = response.contentName
        // Texts are capped at 100 characters. A 150-character name keeps characters 0 to 99.
        if (contentName.length > 100) {
            contentName = contentName.substring(0, 100)
        }
        var contentDescription = response.contentDescription
        if (contentDescription.length > 100) {
            contentDescription = contentDescription.substring(0, 100)
        }

        val bundle = Bundle()
        bundle.putString("content_name", contentName)
        bundle.putString("content_description", contentDescription)
        bundle.putString("type", response.type)
        bundle.putLong("timestamp", response.timestamp)

        // After getting your data, clear the persistent storage
        val storage = context.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
        // The whole notification_prefs file is cleared, not only the keys tied to this response.
        storage.edit().clear().apply()

        val analyticsRegistry = analyticsCenter as AnalyticsRegistry
        // If no provider is registered under "firebase", the safe call skips logging.
        analyticsRegistry
            .getProvider("firebase")
            ?.logEvent(bundle, "push_response")
    }
}
