/*
 * Adapts an EmojiPageDataProvider to a RecyclerView, choosing one of three cell kinds from each
 * item's concrete class. The cell is filled with styled text or with an image loaded through the
 * ImageLoader singleton. getItemViewType maps an item to a view-type constant, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder checks the holder class, then the item class.
 * Image cells share one tinted placeholder bitmap drawn at construction, and holders report taps
 * straight to the constructor's listener.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.app.JsonLayoutInflater
import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.AssetImageSource
import com.examples.imageloaderlibrary.imagesource.TextImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import com.examples.imageloaderlibrary.util.ImageSize

import mobi.cylerix.commonjava.math.Rectangle
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.data.AssetEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.RawEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.providers.TextProvider

class EmojiPageAdapter(
    private val context: Context,
    private val dataProvider: EmojiPageDataProvider,
    private val itemClickListener: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {

    val textProvider = TextProvider(context)
    val jsonLayoutInflater = JsonLayoutInflater()
    /**
     * Built once and passed to every Unicode and asset load: a 256 by 256 pixel ARGB_8888 bitmap
     * of ic_sticker tinted with white_54.
     */
    var placeholder: Bitmap = getBitmap(
        context,
        R.drawable.ic_sticker,
        256f,
        40.0f,
        ContextCompat.getColor(context, R.color.white_54),
    )

    /**
     * Unicode items get the plain image layout and other image items the padded one, both with
     * ImageViewHolder. Any other view type throws, though getItemViewType returns only these
     * three.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder = when (viewType) {
        TEXT_ITEM_A -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_page_text, parent, false)
            TextViewHolder(view, itemClickListener)
        }
        IMAGE_ITEM_A -> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_emoji_page_image_with_padding, parent, false)
            ImageViewHolder(view, itemClickListener)
        }
        EMOJI_ITEM -> {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_page_image, parent, false)
            ImageViewHolder(view, itemClickListener)
        }
        else -> throw UnsupportedOperationException()
    }

    override fun getItemCount() = dataProvider.count

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextViewHolder) {
            dataProvider.getItem(position).let { item ->
                if (item is TextViewItemData) {
                    // Holders are recycled, so background, text and size are reset first;
                    // otherwise a previous item's styling would stay wherever the new attributes
                    // do not set it.
                    holder.textView.background = null
                    holder.textView.text = ""
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)

                    // Every attribute pair goes through the TextView parser; if none is
                    // registered, the reset values remain.
                    jsonLayoutInflater
                        .findParserByType("TextView")
                        ?.apply(item.attributes.toList(), holder.textView)

                    // Only when the attributes leave the text null or blank is it taken from
                    // TextProvider, keyed by the textProvider attribute and given the whole
                    // attribute map.
                    val text = holder.textView.text
                    if (text == null || text.isBlank()) {
                        holder.textView.text =
                            textProvider.getText(item.attributes["textProvider"] as String?, item.attributes)
                    }
                }
            }
        } else if (holder is ImageViewHolder) {
            dataProvider.getItem(position).let { item ->
                if (item is UnicodeEmojiPageItemData) {
                    // API 24 (N) and later use the noto_color_emoji font resource, older versions
                    // emojione_android.
                    val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ResourcesCompat.getFont(context, R.font.noto_color_emoji)
                    } else {
                        ResourcesCompat.getFont(context, R.font.emojione_android)
                    }
                    // The hex parts are concatenated without a separator, the emoji value supplies
                    // the drawn text, and 256f is the size.
                    val source = TextImageSource(
                        item.unicode.hex.joinToString(""),
                        item.unicode.value,
                        256f,
                        typeface,
                    )
                    // Both caches are skipped, so each bind renders the emoji again.
                    val options = ImageLoadingOptions.Builder()
                        .skipMemoryCache()
                        .skipDiskCache()
                        .config(Bitmap.Config.ARGB_8888)
                        .placeHolder(placeholder)
                        .build()
                    ImageLoader.getInstance().display(source, options, holder.imageView, holder.imageView.resources)
                } else if (item is AssetEmojiPageItemData) {
                    val source = AssetImageSource(context.assets, item.path)
                    // Only the memory cache is skipped here, so the disk cache may serve asset
                    // loads.
                    val options = ImageLoadingOptions.Builder()
                        .skipMemoryCache()
                        .config(Bitmap.Config.ARGB_8888)
                        .placeHolder(placeholder)
                        .build()
                    ImageLoader.getInstance().display(source, options, holder.imageView, holder.imageView.resources)
                } else if (item is RawEmojiPageItemData) {
                    val attributes = item.attributeMap
                    // srcProvider takes precedence over src, its value naming a TextProvider
                    // source resolved against all attributes.
                    val path = if (attributes.containsKey("srcProvider")) {
                        textProvider.getText(attributes["srcProvider"], attributes)
                    } else if (attributes.containsKey("src")) {
                        attributes["src"]
                    } else {
                        ""
                    }

                    // Raw items load at original size with both caches skipped and, unlike the
                    // other branches, set no placeholder or bitmap config.
                    val options = ImageLoadingOptions.Builder()
                        .targetSize(ImageSize.ORIGINAL)
                        .skipMemoryCache()
                        .skipDiskCache()
                        .build()
                    ImageLoader.getInstance().display(AssetImageSource(context.assets, path), options, holder.imageView, context.resources)
                }
            }
        }
    }

    /**
     * Only text and Unicode items get their own types; asset, raw and any other item class map to
     * IMAGE_ITEM_A.
     */
    override fun getItemViewType(position: Int): Int = dataProvider.getItem(position).let { item ->
        when (item) {
            is TextViewItemData -> TEXT_ITEM_A
            is UnicodeEmojiPageItemData -> EMOJI_ITEM
            else -> IMAGE_ITEM_A
        }
    }

    override fun onItemClick(position: Int) {
        dataProvider.getItem(position).let { item ->
            if (item is UnicodeEmojiPageItemData) {
            }
        }
    }

    /**
     * Draws the tinted drawable into a new square ARGB_8888 bitmap of width pixels per side; if
     * the drawable is null, the bitmap is returned without drawing.
     */
    private fun getBitmap(context: Context, @DrawableRes resourceId: Int, width: Float, padding: Float, color: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resourceId)
        val bitmap = Bitmap.createBitmap(width.toInt(), width.toInt(), Bitmap.Config.ARGB_8888)

        drawable?.let {
            DrawableCompat.setTint(it, color)
            val canvas = Canvas(bitmap)
            val p = Rectangle(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            p.inset(padding)
            // Bounds come from the canvas rectangle after inset(padding), with each field
            // truncated to Int.
            drawable.setBounds(p.x.toInt(), p.y.toInt(), p.width.toInt(), p.height.toInt())
            drawable.draw(canvas)
        }

        return bitmap
    }

    companion object {
        const val TEXT_ITEM_A = 0
        const val IMAGE_ITEM_A = 1
        const val EMOJI_ITEM = 2
    }
}
