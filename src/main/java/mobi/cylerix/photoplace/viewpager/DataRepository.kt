/*
 * Turns a skin set id and a ratio string into per-skin page descriptions or bare view variants.
 * Both public methods first fetch the catalog using the activity's subscription and purchase
 * state. They then pick the set whose id matches and resolve each of its skin ids through
 * SkinsRepository, requesting the variant for the ratio. getPageDataList wraps each variant with
 * the current places and a bundle; getViews returns the variants alone, in skinsIds order.
 */
package mobi.cylerix.photoplace.viewpager

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import java.util.NoSuchElementException
import mobi.cylerix.commonjava.extensions.indexOfFirstOrDefault
import mobi.cylerix.photoplace.application.DataViewModel
import mobi.cylerix.photoplace.application.UiPlace
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.overlays.OverlayProvider
import mobi.cylerix.photoplace.overlays.data.VariantAspectRatio
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository

class DataRepository {

    val activity: FragmentActivity
    /**
     * Cleared and refilled on each getPageDataList call and returned directly. A list obtained
     * from an earlier call therefore changes on the next one.
     */
    val data = mutableListOf<PageData>()
    var skinCatalogRepository: SkinCatalogRepository
    var skinsRepository: SkinsRepository

    /**
     * The application context must implement OverlayProvider, and the methods need the activity to
     * implement BillingProvider. Otherwise the casts throw ClassCastException.
     */
    constructor(activity: FragmentActivity) {
        this.activity = activity
        skinCatalogRepository = (activity.applicationContext as OverlayProvider).skinCatalogRepository
        skinsRepository = (activity.applicationContext as OverlayProvider).skinsRepository
    }

    fun getPageDataList(skinSetId: String, ratio: String): List<PageData> {
        val viewModel = ViewModelProviders.of(activity)[DataViewModel::class.java]
        // Takes the current LiveData value, or an empty list when none is set yet. Later updates
        // do not reach pages built here.
        val placeList = viewModel.getPlaces().value ?: listOf()

        data.clear()
        with(activity as BillingProvider) {
            data.addAll(
                    skinCatalogRepository
                            .getAbstractStructure(isSubscriber, purchasedItemList)
                            .withIndex()
                            .toList()
                            .let {
                                // No default argument is passed here, whereas getViews passes 0.
                                val i = it.indexOfFirstOrDefault(
                                    { it.value.id },
                                    skinSetId
                                )
                                // withIndex wrapped each set with its position, so the match is
                                // unwrapped through value.
                                it[i].value
                            }
                            .let {
                                val pageDataList = mutableListOf<PageData>()
                                // A skin id that SkinsRepository cannot find aborts the whole call
                                // with NoSuchElementException carrying that id.
                                it.skinsIds.forEach { skinId ->
                                    val skinDetails = skinsRepository.find(skinId) ?: throw NoSuchElementException(skinId)
                                    val view = skinDetails.request(ratio)
                                    val pageData = object : PageData {
                                        // Built anew on every read from the "user_data" extra of
                                        // the activity's current intent, or an empty Bundle if the
                                        // extra is absent. The variant's background name is then
                                        // added to it.
                                        override val bundle: Bundle get() {
                                            val serializableExtra = activity.intent.getSerializableExtra("user_data") as UserData?
                                            val bundle = serializableExtra?.toBundle() ?: Bundle()
                                            bundle.putString("background_name", backgroundName)
                                            return bundle
                                        }

                                        override val places: List<UiPlace> get() {
                                            return placeList
                                        }

                                        // These getters return values from the skinDetails and
                                        // variant captured for this skin, read at each access.
                                        override val skinId: String get() {
                                            return skinDetails.id
                                        }

                                        override val className: String? get() {
                                            return view.className
                                        }

                                        override val arguments: Map<String, Any>? get() {
                                            return view.arguments
                                        }

                                        override val backgroundName: String get() {
                                            return view.backgroundName
                                        }
                                    }
                                    pageDataList.add(pageData)
                                }
                                pageDataList
                            })
        }
        return data
    }

    fun getViews(skinSetId: String, ratio: String): List<VariantAspectRatio> {
        val list = mutableListOf<VariantAspectRatio>()
        with(activity as BillingProvider) {
            skinCatalogRepository
                    .getAbstractStructure(isSubscriber, purchasedItemList)
                    .withIndex()
                    .toList()
                    .let {
                        // Passes 0 as the last argument, which getPageDataList leaves out.
                        val i = it.indexOfFirstOrDefault(
                            { it.value.id },
                            skinSetId,
                            0
                        )
                        it[i]
                    }
                    .value
                    .skinsIds
                    .forEach {
                        // Same lookup rule as in getPageDataList: a missing skin id throws
                        // NoSuchElementException with that id.
                        val view = (skinsRepository.find(it)
                                ?: throw NoSuchElementException(it)).request(ratio)
                        list.add(view)
                    }
        }
        return list
    }


}
