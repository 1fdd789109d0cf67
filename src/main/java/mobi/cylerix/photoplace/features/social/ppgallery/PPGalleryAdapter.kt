/*
 * Feeds a RecyclerView with a mixed list of gallery entries: month headers, photo tiles, a tile
 * wired to the today listener and a first-scan prompt. getItemViewType maps each entry's class to
 * a view type constant. onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then fills the holder by checking its class and casting the entry at the same
 * position. The list is held in elementData, and updateItems diffs it against a new list before
 * replacing its contents. The three listeners are passed in once and attached to each holder when
 * it is created.
 */
package mobi.cylerix.photoplace.features.social.ppgallery

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.cylerix.commonjava.extensions.getSupportYear
import mobi.cylerix.commonjava.text.CaseFormat
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.features.social.FirstScanItemListener
import mobi.cylerix.photoplace.features.social.ppgallery.data.FirstScanItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.Item
import mobi.cylerix.photoplace.features.social.ppgallery.data.MonthItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.SimpleItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.TodayItem
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.ItemClickListener
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.TodayItemClickListener

class PPGalleryAdapter(
    private val context: Context,
    private val itemClickListener: ItemClickListener,
    private val todayItemClickListener: TodayItemClickListener,
    private val firstScanClickListener: FirstScanItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {


    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so the two
     * must stay in step.
     */
    companion object {
        private val VIEW_TYPE_MONTH_HEADER = 0
        private val VIEW_TYPE_SIMPLE_ITEM = 1
        private val VIEW_TYPE_TODAY_ITEM = 2
        private val VIEW_TYPE_FIRST_SCAN = 3
    }

    /**
     * Backing list; getItemViewType and onBindViewHolder both index it by adapter position.
     */
    private val elementData = mutableListOf<Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An entry of an Item class not handled in getItemViewType yields -1 there, which falls to
        // the else branch and throws.
        return when (viewType) {
            VIEW_TYPE_MONTH_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.photos_group_item, parent, false)
                HeaderItemViewHolder(view)
            }
            VIEW_TYPE_SIMPLE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.photos_simple_item, parent, false)
                SimpleItemViewHolder(view, itemClickListener)
            }
            VIEW_TYPE_TODAY_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.photos_add_item, parent,false)
                AddItemViewHolder(view, todayItemClickListener)
            }
            VIEW_TYPE_FIRST_SCAN -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.photos_first_scan, parent,false)
                FirstScanItemViewHolder(view, firstScanClickListener)
            }
            else -> throw Exception()
        }
    }

    /**
     * Both the casts below and the view type chosen for the holder come from the entry at the same
     * position, so they agree. AddItemViewHolder needs no binding because its only behaviour is
     * set up in its init block.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is HeaderItemViewHolder) {
            val positionData = elementData[position] as MonthItem
            run {
                val layoutParams = holder.itemView.layoutParams
                // Only under a StaggeredGridLayoutManager does the header span every column. The
                // params are assigned back so the change takes effect.
                if (layoutParams is StaggeredGridLayoutManager.LayoutParams){
                    layoutParams.isFullSpan = true
                    holder.itemView.layoutParams = layoutParams
                }
            }
            val calendar = Calendar.getInstance()
            calendar.time = positionData.date

            val monthDate = calendar.time
            val currentDate = Date()

            val dateFormat: SimpleDateFormat

            // A header in the current year shows only the standalone month name; one from any
            // other year also shows the year.
            if (monthDate.getSupportYear() == currentDate.getSupportYear()) {
                dateFormat = SimpleDateFormat("LLLL", Locale.getDefault())
            } else {
                dateFormat = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
            }
            holder.textView.text = CaseFormat.FIRST_CHAR_UPPER_CASE.format(dateFormat.format(calendar.time))
        } else if (holder is SimpleItemViewHolder) {
            val positionData = elementData[position] as SimpleItem
            holder.path = positionData.path

            run {
                val layoutParams = holder.imageView.layoutParams
                // The height is clamped to between 9/16 and 16/9 of the width. For example, width
                // 1600 and height 400 gives "1600:900.0", and width 1000 and height 3000 gives
                // about "1000:1777.7778".
                if (layoutParams is ConstraintLayout.LayoutParams){
                    // Aspect ratio is kept between 9:16 and 16:9
                    layoutParams.dimensionRatio = "${positionData.width}:" + MathUtils.clamp(positionData.height.toFloat(), 9f / 16f * positionData.width, 16f / 9f * positionData.width).toString()
                    holder.imageView.layoutParams =  layoutParams
                }
            }
            // Loads the file at 10% size as a quick preview, then at full size. The in-memory
            // cache is skipped for these tiles.
            Glide.with(holder.imageView)
                .asBitmap()
                .load(positionData.path)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .thumbnail(0.1f)
                .into(holder.imageView)
            // Holders are recycled, so the marker's visibility must be set on every bind. Type 2
            // shows the GIF marker, type 3 shows the video marker, and any other value or null
            // hides it.
            if (positionData.itemType != null) {
                var drawable: Int? = null
                when (positionData.itemType){
                    2 -> drawable = R.drawable.gif_marker_filled
                    3 -> drawable =R.drawable.video_marker
                }
                if (drawable == null) {
                    holder.icon.visibility = View.GONE
                } else {
                    holder.icon.visibility = View.VISIBLE
                    holder.icon.setImageResource(drawable)
                }
            }
            else {
                holder.icon.visibility = View.GONE
            }
        } else if (holder is FirstScanItemViewHolder) {
            // The first-scan prompt likewise spans every column; its buttons are wired in the
            // holder's init block.
            run {
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams is StaggeredGridLayoutManager.LayoutParams){
                    layoutParams.isFullSpan = true
                    holder.itemView.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Returns the display's width in pixels from the holder's resources, not the width of the item
     * view.
     */
    private fun getWidth(holder: RecyclerView.ViewHolder) : Int{
        val displayMetrics: DisplayMetrics = holder.itemView.context.getResources().getDisplayMetrics()
        return displayMetrics.widthPixels
    }

    override fun getItemCount(): Int {
        return elementData.size
    }

    /**
     * Classes not listed map to -1, which onCreateViewHolder rejects with an exception.
     */
    override fun getItemViewType(position: Int): Int {
        val element = elementData.get(position)
        return when (element) {
            is MonthItem -> VIEW_TYPE_MONTH_HEADER
            is SimpleItem -> VIEW_TYPE_SIMPLE_ITEM
            is TodayItem -> VIEW_TYPE_TODAY_ITEM
            is FirstScanItem -> VIEW_TYPE_FIRST_SCAN
            else -> -1
        }
    }

    /**
     * The diff runs synchronously on the calling thread. The new entries are copied into
     * elementData, so later edits to the caller's list do not reach the adapter.
     */
    fun updateItems(newElementList: List<Item>) {
        val result = DiffUtil.calculateDiff(DiffUtilCallback(elementData, newElementList))
        result.dispatchUpdatesTo(this)
        elementData.clear()
        elementData.addAll(newElementList)
    }

    /**
     * Returns the backing list itself, not a copy, so callers see later updates.
     */
    fun getItems() : List<Item> {
        return elementData
    }

    class HeaderItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView : TextView = itemView.findViewById(R.id.text_view)
    }

    /**
     * A click reports the path of whatever entry the holder is currently bound to.
     */
    class SimpleItemViewHolder constructor(itemView: View, itemClickListener: ItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<ImageView>(R.id.view)
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        /**
         * Set in onBindViewHolder; a click arriving before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var path: String
        init {
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(path)
            }
        }
    }

    /**
     * Carries no bound data; a click calls onItemClick with no arguments.
     */
    class AddItemViewHolder constructor(itemView: View, itemClickListener: TodayItemClickListener?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                itemClickListener?.onItemClick()
            }
        }
    }

    /**
     * The inflated layout must contain both close_button and apply_button. Each button forwards to
     * its own listener method.
     */
    class FirstScanItemViewHolder constructor(itemView: View, listener: FirstScanItemListener?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.close_button).setOnClickListener {
                listener?.onClickClose()
            }
            itemView.findViewById<View>(R.id.apply_button).setOnClickListener {
                listener?.onClickFirstScan()
            }
        }
    }

    class DiffUtilCallback(private val oldData: List<Item>, private val newData: List<Item>):
        DiffUtil.Callback() {

        override fun getOldListSize() = oldData.size

        override fun getNewListSize() = newData.size

        /**
         * Any old position may pair with any new one, so no moves are detected. The diff reduces
         * to in-place changes where contents differ, plus insertions or removals for the
         * difference in size.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true

        /**
         * Relies on the equals of each Item class; for a class that does not override it, this is
         * reference identity.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldData[oldItemPosition] == newData[newItemPosition]
    }
}
