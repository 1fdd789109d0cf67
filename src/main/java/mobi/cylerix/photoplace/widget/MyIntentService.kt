/*
 * For each intent, this service looks up the locality of the last known location with Geocoder. It
 * then broadcasts an update intent to AppWidgetA carrying that locality and the incoming widget
 * ids. The location manager comes from the application object, which must implement
 * MyLocationManagerProvider. It is resumed in onCreate and paused in onDestroy, so it stays active
 * for every intent this instance handles.
 */
package mobi.cylerix.photoplace.widget

import android.app.IntentService
import android.content.Intent
import android.location.Geocoder

import java.io.IOException
import java.util.Date

import kotlin.collections.getOrNull

import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.photoplace.helpers.SimpleDateFormatHelper

class MyIntentService : IntentService("MyIntentService") {

    lateinit var myLocationManager: MyLocationManager
    /**
     * Counts the intents handled by this instance; it is only logged.
     */
    var count = 0

    override fun onCreate() {
        super.onCreate()
        println("MyIntentService.onCreate " + hashCode() + " " + SimpleDateFormatHelper.format(date = Date()))
        myLocationManager = (applicationContext as MyLocationManagerProvider).myLocationManager
        myLocationManager.onResume()
    }

    override fun onHandleIntent(intent: Intent?) {
        println("MyIntentService.onHandleIntent count=" + count)
        val widget = Intent(this, AppWidgetA::class.java)
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(this)
            (applicationContext as MyLocationManagerProvider).myLocationManager.lastKnowLocation?.let {
                // If the lookup throws IOException, the broadcast is still sent, just without a
                // locality extra.
                val addresses = try { geocoder.getFromLocation(it.latitude, it.longitude, 1) } catch (e: IOException) { null }
                addresses?.getOrNull(0)?.let {
                    widget.putExtra("locality", it.locality)
                }
            }
        }
        // A null intent or a missing extra forwards a null array.
        val widgetIds = intent?.getIntArrayExtra("appWidgetIds")
        // This is the same action string as AppWidgetManager.ACTION_APPWIDGET_UPDATE, so the
        // receiver handles it like a system update.
        widget.action = "android.appwidget.action.APPWIDGET_UPDATE"
        widget.putExtra("appWidgetIds", widgetIds)
        ++count
        sendBroadcast(widget)
    }

    override fun onDestroy() {
        super.onDestroy()
        println("MyIntentService.onDestroy " + hashCode() + " " + SimpleDateFormatHelper.format(date = Date()))
        myLocationManager.onPause()
    }

}
