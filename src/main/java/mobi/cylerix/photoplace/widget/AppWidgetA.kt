package mobi.cylerix.photoplace.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import java.util.Date
import java.util.Random
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.helpers.AppWidgetOptionsHelper
import mobi.cylerix.photoplace.helpers.ContentResolverHelper
import mobi.cylerix.photoplace.helpers.SimpleDateFormatHelper

/**
 * Home-screen widget: one of the device's photos with today's date and, once MyIntentService has
 * found it, the locality of the last known location. A tap on the widget starts MyIntentService,
 * which sends the update again with the locality.
 */
class AppWidgetA : MyAppWidgetProvider() {

    override fun onAppWidgetUpdate(context: Context, data: Intent, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Absent on the first update, so the widget then asks for a tap instead of naming a place.
        val locality = data.getStringExtra("locality")
        // No photo (or no right to read them) leaves the widget without a picture.
        val imagePath = try {
            // One photo is picked for all widget instances in this update.
            ContentResolverHelper.getRandomImagePath(context)
        } catch (e: RuntimeException) {
            null
        }
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget__app_widget_a)
            // The date is fixed when the update runs and does not change until the next update.
            views.setTextViewText(R.id.widget_date, SimpleDateFormatHelper.format("d MMMM yyyy", Date()))
            views.setTextViewText(R.id.widget_locality, locality ?: context.getString(R.string.widget_tap_to_locate))
            if (imagePath != null) {
                // The size comes from each widget's own options, so widgets of different sizes are
                // sampled separately.
                val size = AppWidgetOptionsHelper.getSizeInPx(context, appWidgetManager.getAppWidgetOptions(appWidgetId))
                decodeSampled(imagePath, size.first.toInt(), size.second.toInt())?.let {
                    views.setImageViewBitmap(R.id.widget_image, it)
                }
            }
            val refresh = Intent(context, MyIntentService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            // FLAG_IMMUTABLE exists only from API 23; newer Android releases require a mutability
            // flag on pending intents.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // The widget id as request code keeps one pending intent per widget; a shared code
            // would let FLAG_UPDATE_CURRENT merge them.
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getService(context, appWidgetId, refresh, flags))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Decodes the photo at a power-of-two reduction that still covers the widget's size (the whole
     * photo when the size is unknown).
     */
    private fun decodeSampled(path: String, width: Int, height: Int): android.graphics.Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the dimensions; no pixels are allocated.
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        if (width > 0 && height > 0) {
            // Each halving must still cover the widget. A 4000x3000 photo in a 900x600 widget
            // gives 4 (1000x750), because 8 would give only 500x375.
            while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2
            }
        }
        // Null when the file cannot be decoded; the caller then leaves the image unset.
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    companion object {
        val r = Random()
    }
}
