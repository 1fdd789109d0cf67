/*
 * Shows one page of a sticker catalog as a grid and turns a tapped item into an event on the
 * default EventBus. Arguments written by newInstance supply the page index, the catalog data and
 * the cell size. onViewCreated sizes the grid, and onActivityCreated later builds the data
 * provider and adapter, which depend on that view. The scroll position is kept in the host
 * activity's intent under a key per page index: onStop writes it and the next onActivityCreated
 * reads it back.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogItemData
import mobi.cylerix.photoplace.fragments.stickers.data.AssetEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.RawEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiPageItemData
import mobi.cylerix.photoplace.fragments.stickers.impl.EmojiPageDataProviderImpl

import org.greenrobot.eventbus.EventBus

class StickerPageFragment : Fragment(), ItemClickListener {

    /**
     * Carries a name and string attributes describing the item to place; onItemClick always posts
     * an empty name.
     */
    data class OnItemClickEvent(val name: String, val attributes: Map<String, String>)

    companion object {
        /**
         * Without an item size argument, onViewCreated falls back to 88 dp cells.
         */
        fun newInstance(position: Int, data: EmojiCatalogItemData): StickerPageFragment {
            return StickerPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putSerializable("data", data)
                }
            }
        }

        fun newInstance(position: Int, data: EmojiCatalogItemData, itemSize: Int): StickerPageFragment {
            return StickerPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                    putSerializable("data", data)
                    // Stored with putSerializable and read back with getInt in onViewCreated.
                    putSerializable("item_size", itemSize)
                }
            }
        }
    }

    /**
     * Page index used in the scroll-state key, so two pages with the same index share one saved
     * state.
     */
    var position: Int = 0
    /**
     * Cell width in dp that sets the grid's column count; replaced from the arguments in
     * onViewCreated.
     */
    var itemSize: Int = 88
    lateinit var data: EmojiCatalogItemData
    /**
     * Assigned only in onActivityCreated; reading this field or the adapter earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataProvider: EmojiPageDataProvider
    lateinit var adapter: EmojiPageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_emoji_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            itemSize = it.getInt("item_size", 88)
        }
        // As many columns of itemSize dp as fit into the screen width
        val columnCount = (resources.displayMetrics.widthPixels / requireContext().dpToPx(itemSize)).toInt()
        val layoutManager = GridLayoutManager(requireContext(), columnCount, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // The RecyclerView's own size does not depend on its content, so adapter changes do not
        // force it to lay itself out again.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            position = it.getInt("position", 0)
        }
        // The cast throws if the arguments are missing or have no "data" entry.
        data = arguments?.getSerializable("data") as EmojiCatalogItemData
        dataProvider = EmojiPageDataProviderImpl(data)
        // Passing this fragment means each view holder's tap arrives in onItemClick with the
        // adapter position.
        adapter = EmojiPageAdapter(requireContext(), dataProvider, this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Uses the same key format as onStop. The restore runs after the adapter is attached, so
        // the saved scroll applies to the loaded items.
        val key = "StickerPageFragment#${position} layoutManagerSavedState"
        if (requireActivity().intent.hasExtra(key)) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                .layoutManager
                ?.onRestoreInstanceState(requireActivity().intent.getParcelableExtra(key))
        }
    }

    override fun onStop() {
        super.onStop()
        val layoutManagerSavedState =
            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager?.onSaveInstanceState()
        if (layoutManagerSavedState != null) {
            val key = "StickerPageFragment#$position layoutManagerSavedState"
            // Saved on the activity's intent rather than in savedInstanceState, so it lasts as
            // long as that intent object while the fragment is recreated.
            requireActivity().intent.putExtra(key, layoutManagerSavedState)
        }
    }

    /**
     * Unicode items become a 256 by 256 TextView, and asset items become an ImageView with their
     * own path and size. Raw and text items pass their maps through unchanged, and any other type
     * posts nothing.
     */
    override fun onItemClick(position: Int) {
        val item = dataProvider.getItem(position)
        when (item) {
            is UnicodeEmojiPageItemData -> {
                EventBus.getDefault().post(
                    OnItemClickEvent(
                        "",
                        mapOf(
                            "type" to "TextView",
                            "text" to item.unicode.value,
                            "width" to "256",
                            "height" to "256"
                        )
                    )
                )
            }
            is AssetEmojiPageItemData -> {
                EventBus.getDefault().post(
                    OnItemClickEvent(
                        "",
                        mapOf(
                            "type" to "ImageView",
                            "src" to item.path,
                            "width" to item.width.toString(),
                            "height" to item.height.toString()
                        )
                    )
                )
            }
            is RawEmojiPageItemData -> {
                EventBus.getDefault().post(OnItemClickEvent("", item.attributeMap))
            }
            is TextViewItemData -> {
                EventBus.getDefault().post(OnItemClickEvent("", item.attributes))
            }
        }
        // If the template container fragment is visible, one entry of the parent's back stack is
        // popped after the event is posted.
        val fragment = parentFragment?.fragmentManager?.findFragmentById(R.id.template_item_container)
        if (fragment != null && fragment.isVisible) {
            parentFragment?.fragmentManager?.popBackStack()
        }
    }

    /**
     * Example: 88 dp at density 2.0 gives 176.0 px.
     */
    private fun Context.dpToPx(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        )
    }
}
