/*
 * Binds each catalog row for a skin set. It looks up the set's details in the repository, picks a
 * leading icon from the premium, subscriber and event state, and shows a countdown label for event
 * sets. Each row also hosts a horizontal nested list driven by AdapterB. Every bind rebuilds that
 * nested list and re-attaches the row's ObservableList observer, so data changes reach whichever
 * nested adapter is currently showing that list.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.a

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import java.util.NoSuchElementException
import mobi.cylerix.commonandroid.widget.MarginItemDecoration
import mobi.cylerix.commonjava.base.Getter
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.fragments.skincatalog.b.AdapterB
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB
import mobi.cylerix.photoplace.fragments.skincatalog.b.ItemClickListenerB
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.data.SkinSetDetails
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository
import org.apache.commons.lang3.text.WordUtils

class AdapterA(
    private val context: Context,
    private val elementData: ObservableList<DataA>,
    private val itemClickListenerB: ItemClickListenerB
) : RecyclerView.Adapter<ViewHolderA>() {

    /**
     * Unchecked cast: the context given to the constructor must implement BillingProvider, and its
     * application context must implement OverlayProvider, or construction throws
     * ClassCastException.
     */
    private val billingProvider = context as BillingProvider
    private val skinsSetsRepository = (context.applicationContext as OverlayProvider).skinsSetsRepository

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderA {
        return ViewHolderA(parent)
    }

    override fun onBindViewHolder(holder: ViewHolderA, position: Int) {
        val item = elementData[position]
        val elementDataB = item.elementDataB

        // A row whose skinSetId is not in the repository makes the bind throw
        // NoSuchElementException; it does not show an empty row.
        val overlaySet: SkinSetDetails = skinsSetsRepository.find(item.skinSetId)
            ?: throw NoSuchElementException(item.skinSetId)

        // Unlocked sets (not premium, or the user subscribes) that aren't events get a tinted
        // check. Locked non-event sets get an untinted lock. Event sets get the same tinted event
        // icon in both branches.
        if (!overlaySet.premium || billingProvider.isSubscriber()) {
            if (!overlaySet.isEvent) {
                val drawable = getDrawable(
                    context, R.drawable.ic_check_circle_black_24dp,
                    24f, 24f, R.color.premium_btn_color_b
                )
                holder.textView.setCompoundDrawables(drawable, null, null, null)
            } else {
                val drawable = getDrawable(
                    context, R.drawable.ic_event_black_24dp,
                    24f, 24f, R.color.event_icon_tint_color
                )
                holder.textView.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            if (!overlaySet.isEvent) {
                val premiumBt = getDrawable(
                    context, R.drawable.ic_lock_circle_black_24dp,
                    24f, 24f, Color.WHITE
                )
                holder.textView.setCompoundDrawables(premiumBt, null, null, null)
            } else {
                val drawable = getDrawable(
                    context, R.drawable.ic_event_black_24dp,
                    24f, 24f, R.color.event_icon_tint_color
                )
                holder.textView.setCompoundDrawables(drawable, null, null, null)
            }
        }

        // capitalize uppercases the first letter of each whitespace-separated word, e.g. "summer
        // fun" becomes "Summer Fun".
        holder.textView.text = WordUtils.capitalize(overlaySet.displayName)

        if (overlaySet.isEvent) {
            // Remaining time is the period's end minus now, in milliseconds. Event sets must have
            // a currentAvailabilityPeriod or the !! throws. A period that has already ended gives
            // a negative value, which DurationFormatter prints as a plain number.
            val expiredTimespan = overlaySet.currentAvailabilityPeriod!!.toDate - Date().time
            val durationStr = DurationFormatter().format(expiredTimespan)

            holder.expiredLabel.text = durationStr
            val drawable = getDrawable(
                context, R.drawable.ic_timer_black_24dp,
                16f, 16f, R.color.timer_icon_tint_color
            )

            holder.expiredLabel.setTextColor(ContextCompat.getColor(context, R.color.event_time_text_color))
            holder.expiredLabel.setCompoundDrawables(drawable, null, null, null)

            holder.expiredLabel.visibility = View.VISIBLE
        } else {
            // Holders are recycled, so this reset is needed: a holder last bound to an event row
            // would otherwise keep its visible countdown.
            holder.expiredLabel.visibility = View.GONE
        }

        // A new layout manager, and below a new AdapterB, are created on every bind, so the nested
        // list's scroll position is not kept when a row is rebound.
        holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.recyclerView.setHasFixedSize(true)
        val displayMetrics = context.resources.displayMetrics
        // The margins are 1dp left and right and 0 top and bottom; at density 2.0 this gives left
        // = right = 2px and top = bottom = 0.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics).toInt()
        val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics).toInt()
        val bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, displayMetrics).toInt()
        // Recycled holders already carry the margin decoration
        if (holder.recyclerView.itemDecorationCount == 0) {
            holder.recyclerView.addItemDecoration(MarginItemDecoration(left, top, right, bottom))
        }
        // Stops the horizontal list from dispatching nested scroll events to the enclosing list.
        holder.recyclerView.isNestedScrollingEnabled = false

        // Reads adapterPosition when called rather than capturing position now, so AdapterB gets
        // the row's current position after rows above it move; it yields NO_POSITION (-1) once the
        // holder is detached.
        val parentPositionGetter = object : Getter<Int> {
            override fun get(): Int {
                return holder.adapterPosition
            }
        }

        val adapterB = AdapterB(context, elementDataB, parentPositionGetter, itemClickListenerB)
        holder.recyclerView.adapter = adapterB

        // Forwards each range insert, remove or change on the row's DataB list to the nested
        // adapter, so those items update without rebinding the whole row.
        val dataObserverB = object : ObservableList.Observer<ObservableList<DataB>> {
            override fun onItemRangeInserted(
                sender: ObservableList<DataB>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapterB.notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeRemoved(
                sender: ObservableList<DataB>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapterB.notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeChanged(
                sender: ObservableList<DataB>,
                positionStart: Int,
                itemCount: Int
            ) {
                adapterB.notifyItemRangeChanged(positionStart, itemCount)
            }
        }

        // Clearing first leaves exactly one observer on the list: a list rebound into another
        // holder stops notifying its old adapter. This also drops any observer added elsewhere.
        elementDataB.removeAllObservers()
        elementDataB.addObserver(dataObserverB)
    }

    override fun getItemCount(): Int {
        return elementData.size
    }

    /**
     * Sets bounds explicitly because setCompoundDrawables uses the drawable's bounds as given;
     * 24dp at density 3.0 gives 72px. Returns null if the resource can't be loaded, leaving the
     * text view with no leading icon.
     */
    private fun getDrawable(context: Context, id: Int, width: Float, height: Float, tintId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id) ?: return null
        val displayMetrics = context.resources.displayMetrics
        val imageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics).toInt()
        val imageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics).toInt()
        drawable.setBounds(0, 0, imageWidth, imageHeight)
        // -1 (Color.WHITE) means: leave the drawable untinted
        if (tintId != Color.WHITE) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, tintId))
        }
        return drawable
    }
}
