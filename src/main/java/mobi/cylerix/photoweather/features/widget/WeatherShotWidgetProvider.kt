/*
 * Fills each home-screen widget with one photo from a query, or passes the widget to a shared
 * fallback updater when no user is signed in to the "social" Firebase app. onUpdate reads the
 * widget's own SharedPreferences for its category and auto-ratio flag, and may turn the widget's
 * size into an aspect-ratio label that it saves as "last_ratio". It then calls loadWidgetPhoto.
 * onAppWidgetOptionsChanged maps the size the same way on resize and reloads only when the label
 * differs from the saved one. loadWidgetPhoto builds the query and sends the single result to
 * ImageLoadCallback, and any failure to FailureLogger.
 */
package mobi.cylerix.photoweather.features.widget

import app.widget.ImageLoadCallback
import app.widget.WidgetFallbackUpdater
import app.util2.FailureLogger
import app.query.CachePolicy
import app.timestamp.AppFirestore
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import com.bumptech.glide.c_2
import com.google.firebase.auth.FirebaseAuth
import mobi.cylerix.photoweather.R

class WeatherShotWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * A single instance in the companion, shared by every widget id this provider updates.
         */
        private val fallbackUpdater = WidgetFallbackUpdater()

        // A category id of "0" (or none) falls back to the featured photos.
        @JvmStatic
        fun loadWidgetPhoto(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, categoryId: String?, ratioValue: String?) {
            var taskRef = if (categoryId != null && categoryId != "0") {
                c_2.l().whereContains(categoryId, "categories.selectedFor")
            } else {
                c_2.l().whereContains("FEATURED", "categories.selectedFor")
            }
            
            // A null or blank ratio adds no ratio filter, so photos of any shape can match.
            if (ratioValue != null && !ratioValue.isBlank()) {
                taskRef = taskRef.whereEquals(ratioValue, "imageDimensionRatio")
            }
            
            // The request runs asynchronously and asks for at most one result, which is then drawn
            // into the widget with this id.
            taskRef
                .order(2).limit(1).get(CachePolicy.DEFAULT)
                .addOnSuccessListener(ImageLoadCallback(context, appWidgetManager, appWidgetId)) 
                .addOnFailureListener(FailureLogger())
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        
        for (appWidgetId in appWidgetIds) {
            val auth = FirebaseAuth.getInstance(AppFirestore.getApp("social"))
            if (auth.currentUser != null) {
                val prefs = context.getSharedPreferences("widget_prefs_$appWidgetId", Context.MODE_PRIVATE)
                // When no category was ever saved, the default "0" makes loadWidgetPhoto query the
                // featured photos.
                val categoryId = prefs.getString(context.getString(R.string.widget_pref_category_id), "0")
                val autoRatio = prefs.getBoolean(context.getString(R.string.widget_pref_auto_ratio), false)
                
                var ratioValue: String? = null
                if (autoRatio) {
                    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                    val minW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                    // In portrait the widget is drawn at its minimum width and maximum height, so
                    // minW / maxH gives its width-to-height ratio.
                    val maxH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                    
                    // Before the host reports sizes these values are 0, so no ratio is set and the
                    // query runs without a ratio filter.
                    if (minW > 0 && maxH > 0) {
                        val ratio = minW.toDouble() / maxH.toDouble()
                        // For example, minW 180 and maxH 240 give a ratio of 0.75, which falls in
                        // 0.65626..0.875 and maps to "3:4".
                        ratioValue = when (ratio) {
                            in 0.0..0.65625 -> "9:16"
                            in 0.65626..0.875 -> "3:4"
                            in 0.876..1.166 -> "1:1"
                            in 1.167..1.555 -> "4:3"
                            in 1.556..Double.MAX_VALUE -> "16:9"
                            else -> "1:1"
                        }
                        // Saving the label lets onAppWidgetOptionsChanged tell whether a later
                        // resize changes it.
                        prefs.edit().putString("last_ratio", ratioValue).apply()
                    }
                }
                
                loadWidgetPhoto(context, appWidgetManager, appWidgetId, categoryId, ratioValue)
            } else {
                fallbackUpdater.update(context, appWidgetManager, appWidgetId)
            }
        }
    }

    /**
     * Does nothing unless auto-ratio is on for this widget; a resize alone never changes the
     * category.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        
        val prefs = context.getSharedPreferences("widget_prefs_$appWidgetId", Context.MODE_PRIVATE)
        val autoRatio = prefs.getBoolean(context.getString(R.string.widget_pref_auto_ratio), false)
        
        if (autoRatio) {
            val minW = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val maxH = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            
            if (minW > 0 && maxH > 0) {
                val ratio = minW.toDouble() / maxH.toDouble()
                // This mapping copies the one in onUpdate, and the two must stay identical, or the
                // "last_ratio" comparison below would trigger needless reloads.
                val ratioValue = when (ratio) {
                    in 0.0..0.65625 -> "9:16"
                    in 0.65626..0.875 -> "3:4"
                    in 0.876..1.166 -> "1:1"
                    in 1.167..1.555 -> "4:3"
                    in 1.556..Double.MAX_VALUE -> "16:9"
                    else -> "1:1"
                }
                
                // When no label has been saved yet, the stored value is null, so the first resize
                // always reloads.
                if (prefs.getString("last_ratio", null) != ratioValue) {
                    prefs.edit().putString("last_ratio", ratioValue).apply()
                    val categoryId = prefs.getString(context.getString(R.string.widget_pref_category_id), "0")
                    loadWidgetPhoto(context, appWidgetManager, appWidgetId, categoryId, ratioValue)
                }
            }
        }
    }
}
