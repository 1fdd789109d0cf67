/*
 * Builds one StickerGridFragment for each entry in the mapper's pages, passing the page index, its
 * StickerPageData and its suggested width as arguments.
 */
package app.stickers.catalog

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.q0_2
import app.network.StickerMapper
import app.stickers.grid.StickerGridFragment

internal class StickerPagerAdapter(val dataProvider: StickerMapper, fm: FragmentManager) :
    q0_2(fm) {

    override fun getCount(): Int = dataProvider.pages.size

    override fun getItem(i: Int): Fragment {
        val fragment = StickerGridFragment()
        // Throws ClassCastException if the entry at i holds anything other than a StickerPageData.
        val item = dataProvider.pages[i].get() as StickerPageData
        val args = Bundle()
        args.putInt("position", i)
        args.putSerializable("data", item)
        args.putSerializable("item_size", item.suggestedItemWidth)

        fragment.arguments = args

        return fragment
    }
}
