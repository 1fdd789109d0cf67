/*
 * Parses catalog entries from JSON into an in-memory observable list and derives views from that
 * list by asking the skin set and skin repositories about each entry's ids. The loaders only
 * append to data. The sets repository needs its data before the structure queries run, and
 * getElementData also needs the skins repository. getAbstractStructure orders the entries and
 * removes expired ones, and getElementData turns that result into DataA items that hold DataB
 * pairs of set id and skin id.
 */
package mobi.cylerix.photoplace.overlays.repository.impl

import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.InputStreamReader
import mobi.cylerix.commonjava.collect.ObservableArrayList
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA
import mobi.cylerix.photoplace.fragments.skincatalog.b.DataB
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepository
import mobi.cylerix.photoplace.overlays.data.Data
import mobi.cylerix.photoplace.overlays.repository.SkinCatalogRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository

class SkinCatalogRepositoryImpl(
    private val favoritesRepository: FavoritesRepository,
    private var skinSetRepository: SkinsSetsRepository,
    private val skinsRepository: SkinsRepository
) : SkinCatalogRepository {

    /**
     * Every query reads this list. Each load call appends to it, so loading the same source twice
     * duplicates its entries.
     */
    val data = ObservableArrayList<Data>()

    @Throws(FileNotFoundException::class)
    override fun loadFromFile(path: String) {
        // FileReader throws FileNotFoundException when the path does not exist, before anything is
        // added to data.
        val dataArrayList = Gson().fromJson<ObservableArrayList<Data>>(
            JsonReader(FileReader(path)),
            object : TypeToken<ObservableArrayList<Data>>() {}.type
        )
        data.addAll(dataArrayList)
    }

    override fun loadFromAssets(assets: AssetManager, path: String) {
        val dataArrayList = Gson().fromJson<ObservableArrayList<Data>>(
            JsonReader(InputStreamReader(assets.open(path))),
            object : TypeToken<ObservableArrayList<Data>>() {}.type
        )
        data.addAll(dataArrayList)
    }

    override fun getAbstractStructure(
        subscriber: Boolean,
        purchasesSkuList: List<String>
    ): List<Data> {
        // The method works on a copy, so the sorts and the removal below never change data.
        val list = data.toMutableList()
        if (list.size > 1) {
            // sortWith is stable, and false sorts before true, so available sets come first. An id
            // that the sets repository does not know counts as unavailable.
            list.sortWith(Comparator { o1, o2 ->
                compareValues(
                    skinSetRepository.find(o1.id)?.let { isAvailable(it.id, subscriber, purchasesSkuList) } != true,
                    skinSetRepository.find(o2.id)?.let { isAvailable(it.id, subscriber, purchasesSkuList) } != true
                )
            })
        }
        // This second stable sort puts events first and keeps the availability order inside each
        // group; for example, [locked event, free non-event, free event] becomes [free event,
        // locked event, free non-event]. An unknown id gets a false key here, so it sorts with the
        // events.
        if (list.size > 1) {
            list.sortWith(Comparator { o1, o2 ->
                compareValues(
                    skinSetRepository.find(o1.id)?.isEvent == false,
                    skinSetRepository.find(o2.id)?.isEvent == false
                )
            })
        }
        // Expired sets are removed, and entries with unknown ids stay in the list.
        list.removeAll { skinSetRepository.find(it.id)?.isExpired ?: false }
        return list
    }

    override fun getBaseStructure(): List<Data> {
        return data
    }

    /**
     * Collects every matching set id and returns the first one in data order, or null when no
     * entry lists skinId.
     */
    override fun findSkinSetIdContainsSkinIdInBaseCollection(skinId: String): String? {
        val skinSetIds = ArrayList<String>()
        data.forEach { dataItem ->
            dataItem.skinsIds.forEach { dataIdentifier ->
                if (dataIdentifier == skinId) {
                    skinSetIds.add(dataItem.id)
                }
            }
        }
        return if (skinSetIds.isEmpty()) null else skinSetIds[0]
    }

    // A skin set is available when it is free, the user subscribes, or its SKU was purchased.
    private fun isAvailable(skinSetId: String, subscriber: Boolean, purchasesSkuList: List<String>): Boolean {
        // The !! throws when the set is unknown. getAbstractStructure only calls this method after
        // find has returned a set.
        val details = skinSetRepository.find(skinSetId)!!
        // For example, a premium set whose sku is in purchasesSkuList is available, while a
        // premium set for a non-subscriber whose sku is missing is not.
        return !details.premium || subscriber || purchasesSkuList.contains(details.sku)
    }

    override fun getElementData(
        subscriber: Boolean,
        purchasesSkuList: List<String>
    ): ObservableArrayList<DataA> {
        val collection = ObservableArrayList<DataA>()
        // Every entry and every one of its skin ids must resolve. Otherwise a
        // NoSuchElementException that carries the missing id stops the whole build.
        getAbstractStructure(subscriber, purchasesSkuList).forEach { dataItem ->
            val skinSet = skinSetRepository.find(dataItem.id)
                ?: throw NoSuchElementException(dataItem.id)

            val collectionItems = ObservableArrayList<DataB>()
            dataItem.skinsIds.forEach { dataIdentifier ->
                val skin = skinsRepository.find(dataIdentifier)
                    ?: throw NoSuchElementException(dataIdentifier)
                collectionItems.add(DataB(skinSet.id, skin.id))
            }
            collection.add(DataA(skinSet.id, collectionItems))
        }
        return collection
    }
}
