/*
 * Declares a store of skin details that is filled from a file path or an asset path and searched
 * by id; find may return null.
 */
package mobi.cylerix.photoplace.overlays.repository

import android.content.res.AssetManager
import java.io.FileNotFoundException
import mobi.cylerix.photoplace.overlays.data.SkinDetails

interface SkinsRepository {
    @Throws(FileNotFoundException::class)
    fun loadFromFile(path: String)
    fun loadFromAssets(assets: AssetManager, path: String)
    fun find(id: String): SkinDetails?
}
