/*
 * Feeds a RecyclerView journal grid from a list of Item values, mapping each subclass to one of
 * four view types: month headers, day cells, a today cell and a first-scan prompt. getItemViewType
 * picks the type code, onCreateViewHolder inflates the matching layout and wires the constructor
 * listeners, and onBindViewHolder fills each view from elementData. updateItems is the only method
 * that changes elementData; it diffs against the new list and notifies the RecyclerView. Header
 * and first-scan rows stretch across every column when the layout manager is a
 * StaggeredGridLayoutManager.
 */
package mobi.cylerix.photoplace.features.social.journal

import android.content.Context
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.cylerix.commonjava.extensions.getSupportYear
import mobi.cylerix.commonjava.text.CaseFormat
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.features.social.FirstScanItemListener
import mobi.cylerix.photoplace.features.social.journal.data.FirstScanItem
import mobi.cylerix.photoplace.features.social.journal.data.Item
import mobi.cylerix.photoplace.features.social.journal.data.MonthItem
import mobi.cylerix.photoplace.features.social.journal.data.SimpleItem
import mobi.cylerix.photoplace.features.social.journal.data.TodayItem
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.ItemClickListener
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.TodayItemClickListener

class JournalAdapter(
    private val context: Context,
    private val itemClickListener: ItemClickListener,
    private val emptyCellClickListener: (Date) -> Unit,
    private val todayItemClickListener: TodayItemClickListener,
    private val firstScanClickListener: FirstScanItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list read by every adapter callback; updateItems is the only place that replaces its
     * contents, and getItems hands out this same list object.
     */
    private val elementData = mutableListOf<Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type codes must match getItemViewType: 0 month, 1 simple, 2 today, 3 first scan. Any
        // other code, including the -1 returned for an unrecognised Item subclass, reaches the
        // throw.
        return when (viewType) {
            0 -> HeaderItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.photos_group_item, parent, false)
            )
            1 -> SimpleItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.calendar_simple_item, parent, false),
                itemClickListener,
                emptyCellClickListener
            )
            2 -> TodayItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.photos_add_item, parent, false),
                todayItemClickListener
            )
            3 -> FirstScanItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.photos_first_scan, parent, false),
                firstScanClickListener
            )
            else -> throw Exception()
        }
    }

    override fun getItemCount(): Int {
        return elementData.size
    }

    private fun getWidth(holder: RecyclerView.ViewHolder): Int {
        return holder.itemView.context.resources.displayMetrics.widthPixels
    }

    /**
     * Dispatches on the holder class. TodayItemViewHolder has no branch because it shows no
     * per-item data and its click is wired when it is created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderItemViewHolder) {
            val element = elementData[position] as MonthItem
            holder.itemView.apply {
                val params = layoutParams
                // Full span only takes effect under a staggered grid; with other layout managers
                // the params are left untouched and the header takes a single cell.
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    params.isFullSpan = true
                    holder.itemView.layoutParams = params
                }
            }
            val calendar = Calendar.getInstance().apply {
                time = element.date
            }
            val nowCalendar = Calendar.getInstance()
            // A header whose year, as given by getSupportYear, matches the current one shows only
            // the standalone month name; a header from any other year appends the four-digit year.
            val monthSimpleDateFormat =
                if (calendar.time.getSupportYear() == nowCalendar.time.getSupportYear()) {
                    SimpleDateFormat("LLLL", Locale.getDefault())
                } else {
                    SimpleDateFormat("LLLL yyyy", Locale.getDefault())
                }

            holder.textView.text = CaseFormat.FIRST_CHAR_UPPER_CASE.format(monthSimpleDateFormat.format(calendar.time))
        } else if (holder is SimpleItemViewHolder) {
            val element = elementData[position] as SimpleItem
            val daySimpleDateFormat = SimpleDateFormat("d", Locale.getDefault())
            val day = daySimpleDateFormat.format(element.date)

            // The click listener in SimpleItemViewHolder reads this lateinit field, so it must be
            // assigned on every bind before the cell can be clicked.
            holder.item = element
            if (element.path != null) {
                val params = holder.dimensionRatioContainer.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    // Keep the cell's aspect ratio between 16:9 and 9:16
                    val ratio =
                        MathUtils.clamp(element.height.toFloat(), element.width * (9f / 16f), element.width * (16f / 9f))
                    params.dimensionRatio = "${element.width}:$ratio"
                    holder.dimensionRatioContainer.layoutParams = params
                }
                holder.textView.visibility = View.GONE

                // itemType 2 gets the gif marker and 3 the video marker; any other value, null
                // included, ends in the else branch below, which hides the icon.
                val iconId = when (element.itemType) {
                    2 -> R.drawable.gif_marker_filled
                    3 -> R.drawable.video_marker
                    else -> null
                }
                if (element.itemType != null) {
                    holder.icon.visibility = View.VISIBLE
                }

                if (iconId != null) {
                    holder.icon.visibility = View.VISIBLE
                    holder.icon.setColorFilter(context.resources.getColor(R.color.green_500))
                    holder.icon.setImageResource(iconId)
                } else {
                    holder.icon.visibility = View.GONE
                }

                // Both caches are skipped, so every bind decodes the file from its path again;
                // thumbnail(0.1f) first shows a load at a tenth of the size while the full bitmap
                // loads.
                val requestOptions =
                    RequestOptions.skipMemoryCacheOf(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)

                Glide
                    .with(holder.imageView)
                    .asBitmap()
                    .load(element.path)
                    .apply(requestOptions)
                    .thumbnail(0.1f)
                    .into(holder.imageView)
            } else {
                // A day without a photo becomes a square cell that shows the day number and a grey
                // add icon.
                val params = holder.dimensionRatioContainer.layoutParams
                if (params is ConstraintLayout.LayoutParams) {
                    params.dimensionRatio = "1:1"
                    holder.dimensionRatioContainer.layoutParams = params
                }

                holder.textView.visibility = View.VISIBLE
                holder.icon.visibility = View.VISIBLE
                holder.icon.setColorFilter(context.resources.getColor(R.color.grey_400))
                holder.icon.setImageResource(R.drawable.ic_add_black_24dp)

                // Clearing cancels any load still pending from an earlier binding of this recycled
                // holder, so a photo cannot arrive later in an empty cell.
                Glide.with(holder.imageView)
                    .clear(holder.imageView)

                holder.imageView.setImageBitmap(null)
            }

            // The day text is set in both branches but is only visible for empty cells, because
            // the photo branch sets it to GONE.
            holder.textView.text = day
        } else if (holder is FirstScanItemViewHolder) {
            holder.itemView.apply {
                val params = layoutParams
                if (params is StaggeredGridLayoutManager.LayoutParams) {
                    params.isFullSpan = true
                    holder.itemView.layoutParams = params
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val element = elementData[position]
        return when {
            element is MonthItem -> 0
            element is SimpleItem -> 1
            element is TodayItem -> 2
            element is FirstScanItem -> 3
            else -> -1
        }
    }

    /**
     * Compares lists by position. areItemsTheSame accepts any pair, so differences between items
     * at the same position are reported through areContentsTheSame, which uses equals, and a
     * change in length shows up as items added or removed.
     */
    class DiffUtilCallback(
        private val oldData: List<Item>,
        private val newData: List<Item>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldData.size

        override fun getNewListSize(): Int = newData.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int ): Boolean {
            return oldData[oldItemPosition] == newData[newItemPosition]
        }
    }

    /**
     * The callback receives elementData itself rather than a copy, so calculateDiff has to run,
     * synchronously, before clear empties that list. The RecyclerView is notified before the
     * contents are replaced.
     */
    fun updateItems(newElementList: List<Item>) {
        DiffUtil.calculateDiff(DiffUtilCallback(elementData, newElementList)).dispatchUpdatesTo(this)
        elementData.clear()
        elementData.addAll(newElementList)
    }

    /**
     * Returns the live backing list, so a caller holding it sees the changes made by later calls
     * to updateItems.
     */
    fun getItems(): List<Item> {
        return elementData
    }

    class HeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.text_view)
    }

    /**
     * A click anywhere on the cell calls onItemClick with no arguments; nothing is bound per item.
     */
    class TodayItemViewHolder(
        itemView: View,
        todayItemClickListener: TodayItemClickListener? = null
    ) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                todayItemClickListener?.onItemClick()
            }
        }
    }

    class SimpleItemViewHolder(
        itemView: View,
        itemClickListener: ItemClickListener? = null,
        emptyCellClickListener: (Date) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: SimpleItem
        val dimensionRatioContainer: View = itemView.findViewById(R.id.dimension_ratio_container)
        val textView: TextView = itemView.findViewById(R.id.text_view)
        val imageView: ImageView = itemView.findViewById(air.byss.mobi.instaplacefree.R.id.image_view)
        val icon: ImageView = itemView.findViewById(R.id.icon)

        init {
            // A cell without a path reports its date to emptyCellClickListener. A cell with a path
            // passes that path to itemClickListener, and if that listener is null the click does
            // nothing.
            itemView.setOnClickListener {
                if (item.path == null)
                    emptyCellClickListener.invoke(item.date)

                item.path?.let { itemClickListener?.onItemClick(it) }
            }
        }
    }

    /**
     * The close and apply buttons forward to the listener. The item holds no state, so binding
     * this holder only sets full span.
     */
    class FirstScanItemViewHolder(itemView: View, listener: FirstScanItemListener?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.close_button).setOnClickListener {
                listener?.onClickClose()
            }
            itemView.findViewById<View>(R.id.apply_button).setOnClickListener {
                listener?.onClickFirstScan()
            }
        }
    }
}
