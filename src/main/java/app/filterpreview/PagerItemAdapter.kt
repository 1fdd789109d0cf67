/*
 * Serves one of two item kinds, chosen by the constructor's type. A type of 0 shows Bitmaps in
 * BitmapViewHolders, and any other value shows WhatsNewItem entries in WhatsNewViewHolders.
 * Creation, binding and attach handling all switch on the same type, so items must hold only the
 * matching class, or the casts throw ClassCastException. For news items, binding stores the item
 * in the view's tag. onViewAttachedToWindow then reads that tag to move the saved
 * "lastSeenNewsTimestamp" preference forward.
 */
package app.filterpreview

import android.graphics.Bitmap
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.preferences.PreferenceKeys
import app.share.WhatsNewViewHolder
import mobi.cylerix.photoweather.model.WhatsNewItem

class PagerItemAdapter(
    private val items: List<Any>,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both branches return the list size, so the item count does not depend on the type.
     */
    override fun getItemCount(): Int = when (type) {
        0 -> items.size
        else -> items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val bitmapHolder = holder as BitmapViewHolder
                bitmapHolder.imageView.setImageBitmap(items[position] as Bitmap)
            }
            else -> {
                val newsHolder = holder as WhatsNewViewHolder
                val newsItem = items[position] as WhatsNewItem
                newsHolder.itemView.tag = newsItem
                newsHolder.titleView.text = newsItem.title
                newsHolder.descriptionView.text = newsItem.message
                newsHolder.iconView.visibility = View.VISIBLE
                val context = newsHolder.itemView.context
                val imageUrl = newsItem.imageURL
                when {
                    imageUrl.startsWith("@assets") -> {
                        val path = "file:///android_asset/" + imageUrl.drop(8)
                        com.bumptech.glide.b.g(newsHolder.itemView)
                            .p(Uri.parse(path))
                            .N(newsHolder.iconView)
                    }
                    // drop(10) strips "@drawable" and the separator, so "@drawable/ic_news" looks
                    // up the resource named "ic_news".
                    imageUrl.startsWith("@drawable") -> {
                        try {
                            val resId = context.resources.getIdentifier(
                                imageUrl.drop(10), "drawable", context.packageName
                            )
                            // getIdentifier returns 0 when no such drawable exists. The image is
                            // then cleared, so a recycled holder does not keep the previous item's
                            // icon.
                            if (resId > 0) {
                                newsHolder.iconView.setImageResource(resId)
                            } else {
                                newsHolder.iconView.setImageDrawable(null)
                            }
                        } catch (e: Exception) {
                        }
                    }
                    else -> {
                        // Any other value is passed unchanged to the image library chain as the
                        // icon source.
                        com.bumptech.glide.b.f(context)
                            .e()
                            .P(imageUrl)
                            .N(newsHolder.iconView)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_photo_preview_page_image, parent, false)
                BitmapViewHolder(view)
            }
            else -> {
                val displayMetrics = parent.context.resources.displayMetrics
                // A unit of 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 16dp in pixels; at
                // density 2.0 it gives 32.
                val padding = TypedValue.applyDimension(1, 16f, displayMetrics).toInt()
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_whats_new, parent, false)
                // Bottom padding is applied only when the list has at most one item; with several
                // items, each page has no bottom padding.
                view.setPadding(
                    padding, padding, padding,
                    if (items.size <= 1) padding else 0
                )
                WhatsNewViewHolder(view)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (type) {
            1 -> {
                val newsHolder = holder as WhatsNewViewHolder
                super.onViewAttachedToWindow(newsHolder)
                // The safe cast skips holders whose tag is not a WhatsNewItem, such as a view that
                // has not been bound yet.
                val newsItem = newsHolder.itemView.tag as? WhatsNewItem
                if (newsItem != null) {
                    val prefs = PreferenceKeys.getDefaultSharedPreferences(newsHolder.itemView.context)
                    val lastSeen = prefs.getLong("lastSeenNewsTimestamp", 0L)
                    // The timestamp only moves forward. With a stored 100, an item at 150 saves
                    // 150, and a later item at 120 leaves it at 150. The default of 0 lets the
                    // first positive timestamp be stored.
                    if (newsItem.getTimestampMillis() > lastSeen) {
                        val editor = prefs.edit()
                        editor.putLong("lastSeenNewsTimestamp", newsItem.getTimestampMillis())
                        editor.apply()
                    }
                }
            }
            else -> super.onViewAttachedToWindow(holder)
        }
    }
}
