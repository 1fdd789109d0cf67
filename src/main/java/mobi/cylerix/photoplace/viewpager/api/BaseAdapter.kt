package mobi.cylerix.photoplace.viewpager.api

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import mobi.cylerix.photoplace.viewpager.AndroidResource

/**
 * Pager adapter of views: one page per layout id added, with data of type T kept beside them by
 * position. The live pages are indexed both ways, by view and by adapter position.
 */
abstract class BaseAdapter<T : Any>(val context: Context) : PagerAdapter() {

    /**
     * Must be set before it is first read; an earlier read throws.
     */
    lateinit var data: T

    private val items = ArrayList<AndroidResource>()

    val instantiatedItemList = ArrayList<View>()
    private val instantiatedItemAdapterPosition = HashMap<View, Int>()
    private val adapterPositionInstantiatedItem = HashMap<Int, View>()

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, position: Int): View

    open fun onViewCreated(view: View, position: Int) {
    }

    fun getItem(position: Int): AndroidResource {
        // Throws for a position outside 0 until getCount().
        return items[position]
    }

    /**
     * Adds one page per layout id; the pages shown are rebuilt.
     */
    fun addAll(layoutIds: Collection<Int>) {
        layoutIds.forEach { items.add(AndroidResource(context, it)) }
        // Because getItemPosition returns POSITION_NONE, every page on screen is destroyed and
        // built again.
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = onCreateView(LayoutInflater.from(context), container, position)
        // Added to the container before onViewCreated, so that hook sees the view already
        // attached.
        container.addView(view)
        instantiatedItemList.add(view)
        instantiatedItemAdapterPosition[view] = position
        // A later view for the same position replaces the earlier one in this map.
        adapterPositionInstantiatedItem[position] = view
        onViewCreated(view, position)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The identity check keeps a newer view registered for the same position when an older
        // view is destroyed.
        if (adapterPositionInstantiatedItem[position] === obj) {
            adapterPositionInstantiatedItem.remove(position)
        }
        instantiatedItemAdapterPosition.remove(obj)
        instantiatedItemList.remove(obj)
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    // Pages are views of layouts that change with the list, so none is kept on a data change.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    fun getAdapterPosition(view: View): Int {
        // Throws NoSuchElementException for a view that is not live in this adapter.
        return instantiatedItemAdapterPosition.getValue(view)
    }

    fun getView(adapterPosition: Int): View? {
        // Null when the page at that position is not instantiated.
        return adapterPositionInstantiatedItem[adapterPosition]
    }
}
