/*
 * Shows one overlay collection as a vertical grid and decides what a tap on an item does.
 * newInstance packs the collection id and the item list into arguments. onActivityCreated reads
 * them back, sizes the grid to the screen and attaches an Adapter with this fragment as its click
 * listener. Each tap reaches onItemClick, which checks premium access through the billing
 * provider. It then either reports the choice and closes the hosting screen, or opens a premium
 * dialog.
 */
package mobi.cylerix.photoplace.features.overlaycollection

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.Serializable
import java.util.NoSuchElementException
import mobi.cylerix.commonjava.collect.ObservableList
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.base.BaseFragment
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.dialogs.skin_catalog_premium_dialog.SkinSetPremiumDialog
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository

class OverlayCollectionFragment : BaseFragment(), OnItemClickListener {

    /**
     * Set from the arguments, and a missing value throws during setup, so it is filled whenever
     * setup has run.
     */
    private var collectionId: String? = null

    lateinit var adapter: Adapter

    private lateinit var billingProvider: BillingProvider

    private lateinit var skinsSetsRepository: SkinsSetsRepository

    private lateinit var elementDataB: ObservableList<DataB>

    lateinit var layoutManager: GridLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_overlay_collection, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement BillingProvider and the application must implement
        // OverlayProvider, or these casts throw ClassCastException.
        billingProvider = requireActivity() as BillingProvider
        skinsSetsRepository = (requireContext().applicationContext as OverlayProvider).skinsSetsRepository

        // With no arguments nothing is set up, so adapter and layoutManager stay uninitialized.
        arguments?.let {
            collectionId = it.getString(KEY_COLLECTION_ID) ?: throw Exception("missing argument exception")
            elementDataB = it.getSerializable(KEY_ELEMENT_DATA) as ObservableList<DataB>
            val cellWidth = dpToPx(requireContext(),120f)
            val layoutWidth = resources.displayMetrics.widthPixels.toFloat() - dpToPx(requireContext(), 32f)
            // The column count is how many 120dp cells fit in the screen width less 32dp. For
            // example, 1080 px wide at density 2.625 gives 996 / 315 = 3.16, which is truncated to
            // 3.
            val spanCount = (layoutWidth / cellWidth).toInt()
            layoutManager = GridLayoutManager(requireContext(), spanCount, RecyclerView.VERTICAL, false)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
            adapter = Adapter(requireContext(),elementDataB, this)
            recyclerView.adapter = adapter

        }
    }

    override fun onItemClick(collectionId: String, itemId: String) {
        // An id the repository does not know throws instead of being ignored.
        val skinSetDetails = skinsSetsRepository.find(collectionId) ?: throw NoSuchElementException(collectionId)

        // Free sets are always usable, and premium ones need either a subscription or a purchase
        // of the set's sku.
        val canUseOverlays = if (skinSetDetails.premium) {
            billingProvider.isSubscriber() || billingProvider.getPurchasedItemList().contains(skinSetDetails.sku)
        } else {
            true
        }

        if (canUseOverlays) {
            callback.onActionPerformed("click_overlay", bundleOf(
                KEY_COLLECTION_ID to collectionId,
                KEY_ITEM_ID to itemId
            ))
            // Pops the back stack of the manager that holds the parent fragment, closing the
            // screen that hosts this grid.
            parentFragment?.parentFragmentManager?.popBackStack()
        } else {
            SkinSetPremiumDialog.newInstance(R.id.rc_premium_dialog, collectionId)
                .show(parentFragmentManager, SkinSetPremiumDialog::class.java.name)
        }
    }

    private fun dpToPx(context: Context, dp: Float): Float {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
    }

    companion object {
        private const val KEY_ELEMENT_DATA = "element_data"

        const val KEY_COLLECTION_ID = "collection_id"

        const val KEY_ITEM_ID = "item_id"

        fun newInstance(collectionId: String, elementData: List<DataB>) : OverlayCollectionFragment {
            val result = OverlayCollectionFragment()
            val arguments = Bundle().apply {
                putString(KEY_COLLECTION_ID, collectionId)
                // The list must itself be Serializable or this cast throws, and onActivityCreated
                // later casts it back to ObservableList.
                putSerializable(KEY_ELEMENT_DATA, elementData as Serializable)
            }
            result.setArguments(arguments)
            return result
        }
    }
}
