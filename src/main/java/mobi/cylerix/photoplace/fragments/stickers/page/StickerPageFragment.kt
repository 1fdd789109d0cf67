/*
 * Shows one page of a sticker catalog as a grid and turns a tap on an item into an attribute map
 * posted on the default EventBus. The factory methods store the page position, catalog data and an
 * optional item size in the arguments. onViewCreated sizes the grid from the item size, then
 * onActivityCreated builds the data provider and adapter from the stored data and restores the
 * scroll position. onStop saves that scroll state into the host activity's intent under a key
 * built from the page position, so each page position keeps its own entry.
 */
package mobi.cylerix.photoplace.fragments.stickers.page

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogItemData
import mobi.cylerix.photoplace.fragments.stickers.data.AssetImageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.RawImageItemData
import mobi.cylerix.photoplace.fragments.stickers.data.TextViewItemData
import mobi.cylerix.photoplace.fragments.stickers.data.UnicodeEmojiItemData
import mobi.cylerix.photoplace.fragments.stickers.impl.EmojiPageDataProviderImpl

import org.greenrobot.eventbus.EventBus

class StickerPageFragment : Fragment(), ItemClickListener {

  data class OnItemClickEvent(val name: String, val attributes: Map<String, String>)

  companion object {
    fun newInstance(position: Int, data: EmojiCatalogItemData): StickerPageFragment {
      val fragment = StickerPageFragment()
      val args = Bundle()
      args.putInt("position", position)
      args.putSerializable("data", data)
      fragment.arguments = args
      return fragment
    }
    /**
     * Same as the other factory, but it also stores the item size in dp that sets the column
     * count.
     */
    fun newInstance(position: Int, data: EmojiCatalogItemData, itemSize: Int): StickerPageFragment {
      val fragment = StickerPageFragment()
      val args = Bundle()
      args.putInt("position", position)
      args.putSerializable("data", data)
      args.putSerializable("item_size", itemSize)
      fragment.arguments = args
      return fragment
    }
  }

  lateinit var data: EmojiCatalogItemData
  var position: Int = 0
  lateinit var dataProvider: EmojiPageDataProvider
  lateinit var adapter: EmojiPageAdapter
  /**
   * Item size in dp, used when no "item_size" argument was given.
   */
  var itemSize: Int = 88

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_emoji_page, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    arguments?.let { it ->
      itemSize = it.getInt("item_size", 88)
    }
    val widthDp = dpToPx(requireContext(), itemSize)
    // Columns are the screen width divided by the item width in pixels, truncated: 88 dp at
    // density 2.0 is 176 px, so a 1080 px wide screen gives 6 columns.
    val columns = (resources.displayMetrics.widthPixels / widthDp).toInt()
    requireView()
        .findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(),
        columns, GridLayoutManager.VERTICAL, false)
    requireView()
        .findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    arguments?.let { it ->
      position = it.getInt("position", 0)
    }
    // The cast throws if there are no arguments or no "data" entry, so the fragment must be built
    // through newInstance.
    data = arguments?.getSerializable("data") as EmojiCatalogItemData
    dataProvider = EmojiPageDataProviderImpl(data)
    adapter = EmojiPageAdapter(requireContext(), dataProvider, this)
    requireView()
        .findViewById<RecyclerView>(R.id.recycler_view)
        .adapter = adapter
    // This key must match the one written in onStop; the page position keeps each page's state
    // apart.
    val layoutManagerSavedStateKey = "StickerPageFragment#$position layoutManagerSavedState"
    // State exists only after an earlier onStop of a page with the same position, so a first
    // showing starts at the top.
    if (requireActivity().intent.hasExtra(layoutManagerSavedStateKey)) {
      val layoutManagerSavedState = requireActivity().intent.getParcelableExtra<Parcelable>(layoutManagerSavedStateKey)
      requireView()
          .findViewById<RecyclerView>(R.id.recycler_view)
          .layoutManager
          ?.onRestoreInstanceState(layoutManagerSavedState)
    }
  }

  override fun onStop() {
    super.onStop()
    // Keep the scroll state in the activity intent so the page can restore it when recreated.
    requireView()
        .findViewById<RecyclerView>(R.id.recycler_view).layoutManager
        ?.onSaveInstanceState()
        ?.let {
          requireActivity().intent.putExtra("StickerPageFragment#$position layoutManagerSavedState", it)
        }
  }

  /**
   * Here position is the adapter position of the tapped item and hides the page position field.
   */
  override fun onItemClick(position: Int) {

    val itemData = dataProvider.getItem(position)
    // Unicode emoji get a fixed 256 by 256 size and asset images send their own size as strings.
    // Any other item type posts nothing, but the check below still runs.
    when(itemData) {
      is UnicodeEmojiItemData -> {
        EventBus.getDefault().post(OnItemClickEvent("", mapOf(
            "type" to "TextView",
            "text" to itemData.unicode.value,
            "width" to "256",
            "height" to "256"
        )))
      }
      is AssetImageItemData -> {
        EventBus.getDefault().post(OnItemClickEvent("", mapOf(
            "type" to "ImageView",
            "src" to itemData.path,
            "width" to "${itemData.width}",
            "height" to "${itemData.height}"
        )))
      }
      is RawImageItemData -> {
        EventBus.getDefault().post(OnItemClickEvent("", itemData.attributeMap))
      }
      is TextViewItemData -> {
        EventBus.getDefault().post(OnItemClickEvent("", itemData.attributes))
      }
    }


    // If the template item container in the parent's fragment manager holds a visible fragment,
    // popping the back stack closes it after the selection.
    val fr = parentFragment?.fragmentManager?.findFragmentById(R.id.template_item_container)
    if (fr != null && fr.isVisible) {
      parentFragment?.fragmentManager?.popBackStack()
    }
  }

  /**
   * applyDimension multiplies dp by the display density, so 88 dp at density 3.0 gives 264 px.
   */
  private fun dpToPx(context: Context, dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    )
  }
}
