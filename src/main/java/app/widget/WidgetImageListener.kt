/*
 * Handles the end of one widget's bitmap load. On failure it logs the error and passes the widget
 * to WeatherShotWidgetProvider's failure handling. On success it builds a tap intent that opens
 * MainActivity with a PushResponse naming postId. It then pushes a fresh view set that shows the
 * bitmap and hides the loading view.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import target.Target
import request.ImageRequestListener
import notifications.PushResponse
import load.CachePolicy
import engine.GlideException
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.widget.WeatherShotWidgetProvider
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity

class WidgetImageListener(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val widgetId: Int,
    private val postId: String
) : ImageRequestListener {

    override fun onLoadFailed(
        e: GlideException?,
        target: Target<Bitmap>
    ): Boolean {
        Log.e("WeatherShotWidget", "Glide onLoadFailed", e)
        // The provider decides how a failed widget is shown; this listener only reports which
        // widget failed.
        WeatherShotWidgetProvider.onImageLoadFailed(context, appWidgetManager, widgetId)
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>,
        dataSource: CachePolicy
    ): Boolean {
        val clickIntent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW

            // The payload carries the load time and postId, so a tap names the post whose image
            // the widget is showing.
            putExtra(
                "PushResponseExtra",
                PushResponse(
                    "Widget",
                    "Widget - Featured click",
                    "click",
                    System.currentTimeMillis(),
                    "post",
                    postId
                )
            )
        }

        // Request code is the widget id, so each widget has its own PendingIntent slot for this intent;
        // FLAG_IMMUTABLE keeps the post extra from being altered by the launcher.
        val pendingIntent = PendingIntent.getActivity(
            context,
            widgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // updateAppWidget replaces the widget's views with this set, so every state the widget
        // needs after a load (click action, visibility, bitmap) must be set on it here.
        val views = RemoteViews(
            context.packageName,
            R.layout.weather_shot_widget_layout
        )
        views.setOnClickPendingIntent(R.id.widget_image, pendingIntent)
        views.setViewVisibility(
            R.id.widget_loading,
            View.INVISIBLE
        )
        views.setViewVisibility(
            R.id.widget_image,
            View.VISIBLE
        )
        // The bitmap itself goes into the RemoteViews and is sent with the update, rather than a
        // reference to the loaded resource.
        views.setImageViewBitmap(R.id.widget_image, resource)
        appWidgetManager.updateAppWidget(
            intArrayOf(widgetId),
            views
        )
        return true
    }
}
