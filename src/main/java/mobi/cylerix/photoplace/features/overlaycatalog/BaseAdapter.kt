/*
 * Extends the state-saving fragment pager adapter so callers can find live pages. instantiateItem
 * and destroyItem keep a list and two maps between fragments and positions in step, and
 * setPrimaryItem remembers the page currently shown.
 */
package mobi.cylerix.photoplace.features.overlaycatalog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the current page reach the resumed state, while
 * the others stay started.
 */
abstract class BaseAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val instantiatedItemList = ArrayList<Fragment>()
    private val instantiatedItemAdapterPosition = HashMap<Fragment, Int>()
    private val adapterPositionInstantiatedItem = HashMap<Int, Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        instantiatedItemList.add(fragment)
        instantiatedItemAdapterPosition[fragment] = position
        adapterPositionInstantiatedItem[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // After this returns, getFragment and getAdapterPosition yield null for the destroyed
        // page.
        adapterPositionInstantiatedItem.remove(position)
        instantiatedItemAdapterPosition.remove(obj)
        instantiatedItemList.remove(obj)
        super.destroyItem(container, position, obj)
    }

    private lateinit var primaryItem: Fragment
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        primaryItem = obj as Fragment
    }

    /**
     * Returns the live backing list, not a copy, so it changes as pages are created and destroyed.
     */
    fun getInstantiatedItemList(): List<Fragment> {
        return instantiatedItemList
    }

    fun getAdapterPosition(fragment: Fragment): Int? {
        return instantiatedItemAdapterPosition[fragment]
    }

    fun getFragment(adapterPosition: Int): Fragment? {
        return adapterPositionInstantiatedItem[adapterPosition]
    }

    /**
     * Throws UninitializedPropertyAccessException if called before the first setPrimaryItem, since
     * primaryItem is lateinit.
     */
    fun getPrimaryFragment(): Fragment {
        return primaryItem
    }
}
