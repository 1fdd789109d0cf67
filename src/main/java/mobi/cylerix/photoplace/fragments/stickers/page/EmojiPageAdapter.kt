/*
 * Shows sticker-page items from an EmojiPageDataProvider in a RecyclerView as text, image or emoji
 * rows. getItemViewType maps each item's data class to a view-type constant, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then reads the item
 * again by position and fills the holder. Text rows get their attributes parsed onto a TextView,
 * image rows are loaded from assets, and emoji rows are rendered from unicode text with an emoji
 * font through ImageLoader. A tinted placeholder bitmap is built once and shared by the asset and
 * emoji loads, and the context must be a FragmentActivity because the init block casts it.
 */
package mobi.cylerix.photoplace.fragments.stickers.page

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.example.app.JsonLayoutInflater
import com.examples.imageloaderlibrary.ImageLoader
import com.examples.imageloaderlibrary.imagesource.AssetImageSource
import com.examples.imageloaderlibrary.imagesource.TextImageSource
import com.examples.imageloaderlibrary.task.ImageLoadingOptions
import com.examples.imageloaderlibrary.util.ImageSize
import mobi.cylerix.commonjava.math.Rectangle
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.DataViewModel
import mobi.cylerix.photoplace.fragments.stickers.data.AssetImageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.RawImageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiItemData
import mobi.cylerix.photoplace.fragments.stickers.page.viewholders.EmojiViewHolder
import mobi.cylerix.photoplace.fragments.stickers.page.viewholders.ImageViewHolder
import mobi.cylerix.photoplace.fragments.stickers.page.viewholders.TextViewHolder
import mobi.cylerix.photoplace.fragments.stickers.providers.TextProvider

/**
 * View holders get the itemClickListener passed to the constructor, not this adapter, so clicks
 * reach the caller's listener.
 */
class EmojiPageAdapter(
        private val context: Context,
        private val dataProvider: EmojiPageDataProvider,
        private val itemClickListener: ItemClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemClickListener {

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so they must
     * stay distinct.
     */
    companion object {
        const val TEXT_ITEM = 0
        const val IMAGE_ITEM = 1
        const val EMOJI_ITEM = 2
    }

    /**
     * Supplies fallback text for text rows and the srcProvider path for raw image rows, using the
     * places set in init.
     */
    val textProvider = TextProvider(context)

    val jsonLayoutInflater = JsonLayoutInflater()
    /**
     * A 256 px square icon with 40 padding, tinted white_54, built once when the adapter is
     * created.
     */
    var placeholder: Bitmap = getBitmap(context, R.drawable.ic_tag_faces_black_24dp, 256f, 40f, ContextCompat.getColor(context, R.color.white_54))

    init {
        // The cast throws ClassCastException for any other kind of context; places are read once
        // here, and a null value becomes an empty list.
        val dataViewModel = ViewModelProviders.of(context as FragmentActivity).get(DataViewModel::class.java)
        textProvider.places = dataViewModel.getPlaces().value ?: emptyList()
    }

    /**
     * Only the three constants reach here, since they come from getItemViewType; anything else
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TEXT_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_page_text, parent, false)
                TextViewHolder(view, itemClickListener)
            }
            IMAGE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_page_image_with_padding, parent, false)
                ImageViewHolder(view, itemClickListener)
            }
            EMOJI_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_page_image, parent, false)
                EmojiViewHolder(view, itemClickListener)
            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun getItemCount(): Int = dataProvider.getCount()

    /**
     * The holder class decides the branch and the item is fetched again; if the item's class
     * doesn't fit the holder, the row is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextViewHolder -> {
                val item = dataProvider.getItem(position)
                if (item is TextViewItemData) {
                    // Recycled holders keep their last background, text and size, so these are
                    // reset before the new attributes are applied.
                    holder.textView.background = null
                    holder.textView.text = ""
                    holder.textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16f)
                    // If no parser is registered for "TextView", the safe call skips parsing and
                    // the fallback below supplies the text.
                    jsonLayoutInflater.findParserByType("TextView")?.apply(item.attributes.toList(), holder.textView)
                    // Fall back to the text provider when the layout attributes set no text
                    if (holder.textView.text == null || holder.textView.text.isNullOrBlank()) holder.textView.text =
                            textProvider.getText(item.attributes["textProvider"], item.attributes)
                }
            }
            is ImageViewHolder -> {
                val item = dataProvider.getItem(position)
                when (item) {
                    is AssetImageItemData -> {
                        // Asset images bypass the memory cache, decode as ARGB_8888 and show the
                        // shared placeholder while loading.
                        val imageSource = AssetImageSource(context.assets, item.path)
                        val loadingOptions = ImageLoadingOptions.Builder()
                                .skipMemoryCache()
                                .config(Bitmap.Config.ARGB_8888)
                                .placeHolder(placeholder)
                                .build()
                        ImageLoader.getInstance().display(imageSource, loadingOptions, holder.imageView, holder.imageView.resources)
                    }
                    is RawImageItemData -> {
                        val attMap = item.attributeMap
                        // srcProvider wins over src; a map holding both uses the text provider's
                        // result and ignores src.
                        val src = if (attMap.containsKey("srcProvider")) textProvider.getText(attMap["srcProvider"], attMap)
                        else if (attMap.containsKey("src")) attMap["src"]!!
                        else ""
                        // Raw images load at original size with both caches skipped and no
                        // placeholder.
                        val loadingOptions = ImageLoadingOptions.Builder()
                                .targetSize(ImageSize.ORIGINAL)
                                .skipMemoryCache()
                                .skipDiskCache()
                                .build()
                        ImageLoader.getInstance().display(AssetImageSource(context.assets, src), loadingOptions, holder.imageView, context.resources)
                    }
                }
            }
            is EmojiViewHolder -> {
                val item = dataProvider.getItem(position)
                if (item is UnicodeEmojiItemData) {
                    // The first argument is the item's hex parts joined with no separator.
                    val imageSource = TextImageSource(item.unicode.hex.joinToString(""), item.unicode.value, 256f, getEmojiTypeface())
                    val loadingOptions = ImageLoadingOptions.Builder()
                            .skipMemoryCache()
                            .skipDiskCache()
                            .config(Bitmap.Config.ARGB_8888)
                            .placeHolder(placeholder)
                            .build()
                    ImageLoader.getInstance().display(imageSource, loadingOptions, holder.imageView, holder.imageView.resources)
                }
            }
        }
    }

    /**
     * Picks noto_color_emoji on Android 7.0+ and emojione_android below it. A NotFoundException
     * from either lookup retries emojione_android, then falls back to Typeface.DEFAULT. A null
     * from getFont is passed through.
     */
    private fun getEmojiTypeface(): Typeface? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ResourcesCompat.getFont(context, R.font.noto_color_emoji)
            else
                ResourcesCompat.getFont(context, R.font.emojione_android)
        } catch (e: Resources.NotFoundException) {
            try {
                ResourcesCompat.getFont(context, R.font.emojione_android)
            } catch (e: Resources.NotFoundException) {
                Typeface.DEFAULT
            }
        }
    }

    /**
     * Asset and raw images share IMAGE_ITEM, so both bind in the ImageViewHolder branch; any other
     * item class throws UnknownError.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataProvider.getItem(position)) {
            is TextViewItemData -> TEXT_ITEM
            is AssetImageItemData, is RawImageItemData -> IMAGE_ITEM
            is UnicodeEmojiItemData -> EMOJI_ITEM
            else -> throw UnknownError("unsupported item data")
        }
    }

    override fun onItemClick(position: Int) {
        when (val item = dataProvider.getItem(position)) {
            is UnicodeEmojiItemData -> {

            }
        }
    }

    /**
     * Draws the drawable, tinted and inset by padding, into a new size×size ARGB_8888 bitmap. If
     * the resource can't be resolved, an undrawn bitmap of the same size is returned instead.
     */
    private fun getBitmap(context: Context, drawableResId: Int, size: Float, padding: Float, tintColor: Int): Bitmap {
        return ContextCompat.getDrawable(context, drawableResId)?.let { drawable ->
            val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
            DrawableCompat.setTint(drawable, tintColor)
            val canvas = Canvas(bitmap)
            val bounds = Rectangle(0f, 0f, canvas.getWidth().toFloat(), canvas.getHeight().toFloat())
            bounds.inset(padding)
            // The inset rectangle's fields are passed straight to setBounds as left, top, right
            // and bottom.
            drawable.setBounds(bounds.x.toInt(), bounds.y.toInt(), bounds.width.toInt(), bounds.height.toInt())
            drawable.draw(canvas)
            return bitmap
        } ?: run {
            return Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        }
    }
}
