/*
 * Takes the result of a document query, reads an image URL from its first document and starts a
 * bitmap load for one home-screen widget. The load's listener carries the widget id and the
 * document id, so the finished image and its tap action go to that widget.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import database.DocumentSnapshot
import database.QuerySnapshot
import com.bumptech.glide.Glide
import mobi.cylerix.photoweather.features.widget.WeatherShotWidgetProvider

class ImageLoadCallback(
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val widgetId: Int
) : (QuerySnapshot) -> Unit {
    override fun invoke(qs: QuerySnapshot) {
        WeatherShotWidgetProvider.apply {
            val doc: DocumentSnapshot? = qs.documents.firstOrNull()
            val imageUrl = doc?.getString("imageUrl")
            // A non-blank URL can only come from a non-null document, which is why doc!! below
            // cannot fail; an empty query or a missing or blank field starts no load and leaves
            // the widget as it was.
            if (!imageUrl.isNullOrBlank()) {
                // Loads the image as a bitmap; the listener pushes it into the widget
                Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .listener(WidgetImageListener(context, appWidgetManager, widgetId, doc!!.id))
                    .submit()
            }
        }
    }
}
