/*
 * Feeds the sticker catalog pager: each tab position is looked up in the data provider and turned
 * into a page fragment carrying that tab's data and suggested item width.
 */
package mobi.cylerix.photoplace.fragments.stickers.catalog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import mobi.cylerix.photoplace.fragments.stickers.page.StickerPageFragment

/**
 * returns different fragments depending on a tab
 */
class EmojiCatalogAdapter(
    private val dataProvider: EmojiCatalogDataProvider,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // The position passed to the page fragment is the same index used for this lookup.
        val data = dataProvider.getItem(position)
        return StickerPageFragment.newInstance(position, data, data.suggestedItemWidth)
    }

    override fun getCount(): Int {
        return dataProvider.getCount()
    }
}
