/*
 * Shows the sticker catalog as a pager of tabs with a dot indicator. On attach it registers with
 * the back-stack manager, and in onActivityCreated it builds the pager and answers back presses by
 * popping the parent back stack. The pager's state is written into the activity's intent in onStop
 * and read back during the next setup. A later instance of this fragment in the same activity
 * therefore reopens on the saved page.
 */
package mobi.cylerix.photoplace.fragments.stickers.catalog

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.backstackpressedmanager.api.AbstractFragment
import com.example.backstackpressedmanager.api.OnBackPressedListener
import com.viewpagerindicator.CirclePageIndicator
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.impl.EmojiCatalogDataProviderImpl
import mobi.cylerix.photoplace.viewpager.api.MyViewPager

class StickerCatalogFragment : AbstractFragment() {

    lateinit var adapter: EmojiCatalogAdapter

    companion object {
        private const val EVENT_POP_BACK_STACK = "popBackStack"
        private const val EXTRA_VIEW_PAGER_SAVED_STATE = "StickerCatalogFragment viewPagerSavedState"

        fun newInstance() = StickerCatalogFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // tag!! throws unless the fragment was added with a tag. The tag and event name tie this
        // entry to the listener stored in onActivityCreated.
        backStackPressedManager.addToBackStack(-1, tag!!, EVENT_POP_BACK_STACK)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emoji_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dataProvider: EmojiCatalogDataProvider = EmojiCatalogDataProviderImpl(requireContext())
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        adapter = EmojiCatalogAdapter(dataProvider, childFragmentManager)
        requireView().findViewById<MyViewPager>(R.id.view_pager).adapter = adapter
        requireView().findViewById<CirclePageIndicator>(R.id.view_pager_indicator).setViewPager(requireView().findViewById<MyViewPager>(
            R.id.view_pager
        ))

        // This extra exists only after an earlier onStop stored it, so on first open the pager
        // keeps its default page.
        if (requireActivity().intent.hasExtra (EXTRA_VIEW_PAGER_SAVED_STATE) ) {
            val viewPagerSavedState: Parcelable? = requireActivity().intent.getParcelableExtra(EXTRA_VIEW_PAGER_SAVED_STATE)
            requireView().findViewById<MyViewPager>(R.id.view_pager).onRestoreInstanceState(viewPagerSavedState)
        }

        // A back press removes this fragment from its parent's stack and returns true to report
        // the press as handled.
        putRunnable(EVENT_POP_BACK_STACK, object: OnBackPressedListener {
            override fun onBackPressed(): Boolean {
                parentFragmentManager.popBackStack()
                return true
            }
        })
    }

    override fun onStop() {
        super.onStop()

        val viewPagerSavedState: Parcelable? = requireView().findViewById<MyViewPager>(R.id.view_pager).onSaveInstanceState()
        // Null state is skipped, which leaves any earlier saved state in the intent.
        if (null != viewPagerSavedState) {
            requireActivity().intent.putExtra(EXTRA_VIEW_PAGER_SAVED_STATE, viewPagerSavedState)
        }
    }
}
