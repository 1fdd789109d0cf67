/*
 * Supplies pages for the overlay catalog pager. Each entry of the observable list becomes one
 * OverlayCollectionFragment, and its title is looked up by set id in the skins-sets repository
 * taken from the application.
 */
package mobi.cylerix.photoplace.features.overlaycatalog

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.features.overlaycollection.OverlayCollectionFragment
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository
import java.util.NoSuchElementException

class Adapter(context: Context, fm: FragmentManager,
              private val elementData: ObservableList<DataA>
) : BaseAdapter(fm) {

    private var skinsSetsRepository: SkinsSetsRepository

    init {
        // The application context must implement OverlayProvider, or this cast throws.
        skinsSetsRepository = (context.applicationContext as OverlayProvider).skinsSetsRepository
    }

    override fun getItem(position: Int): Fragment {
        val itemData = elementData[position]
        return OverlayCollectionFragment.newInstance(itemData.skinSetId,
                itemData.elementDataB)
    }

    override fun getCount(): Int {
        return elementData.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val skinSetId = elementData[position].skinSetId
        // An id with no repository entry throws NoSuchElementException carrying that id, instead
        // of returning a null title.
        val skinSetDetails = skinsSetsRepository.find(skinSetId) ?: throw NoSuchElementException(skinSetId)
        return skinSetDetails.displayName
    }
}
