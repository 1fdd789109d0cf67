/*
 * Declares the contract for a catalog of skin sets: two loaders fill it from a file path or an
 * asset path, and the queries return the raw entries, a filtered and ordered view, element data
 * built from that view, or a lookup from a skin id to a set id.
 */
package mobi.cylerix.photoplace.overlays.repository

import mobi.cylerix.commonjava.collect.ObservableArrayList
import mobi.cylerix.photoplace.fragments.skincatalog.a.DataA
import mobi.cylerix.photoplace.overlays.data.Data
import android.content.res.AssetManager
import java.io.FileNotFoundException

interface SkinCatalogRepository {
    @Throws(FileNotFoundException::class)
    fun loadFromFile(path: String)
    fun loadFromAssets(assets: AssetManager, path: String)
    fun getAbstractStructure(subscriber: Boolean, purchasesSkuList: List<String>): List<Data>
    fun getBaseStructure(): List<Data>
    fun findSkinSetIdContainsSkinIdInBaseCollection(skinId: String): String?
    fun getElementData(subscriber: Boolean, purchasesSkuList: List<String>): ObservableArrayList<DataA>
}
