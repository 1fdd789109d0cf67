/*
 * Parses an array of skin set details from JSON and keeps them in a map keyed by id.
 * SkinCatalogRepositoryImpl reads this map through find to sort, filter and resolve catalog
 * entries.
 */
package mobi.cylerix.photoplace.overlays.repository.impl

import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.InputStreamReader
import mobi.cylerix.photoplace.overlays.data.SkinSetDetails
import mobi.cylerix.photoplace.overlays.repository.SkinsSetsRepository

class SkinsSetsRepositoryImpl : SkinsSetsRepository {

    /**
     * Only the two loaders fill this map.
     */
    private val data = mutableMapOf<String, SkinSetDetails>()

    @Throws(FileNotFoundException::class)
    override fun loadFromFile(path: String) {
        // A missing file makes FileReader throw FileNotFoundException before any entry is stored.
        val dataArray = Gson().fromJson<Array<SkinSetDetails>>(
            JsonReader(FileReader(path)),
            Array<SkinSetDetails>::class.java
        )
        // When two items in one array share an id, the later one wins.
        val map = mutableMapOf<String, SkinSetDetails>()
        dataArray.forEach { dataItem ->
            map[dataItem.id] = dataItem
        }
        // putAll replaces sets whose ids are already loaded, so a reload updates them in place.
        data.putAll(map)
    }

    override fun loadFromAssets(assets: AssetManager, path: String) {
        val dataArray = Gson().fromJson<Array<SkinSetDetails>>(
            JsonReader(InputStreamReader(assets.open(path))),
            object : TypeToken<Array<SkinSetDetails>>() {}.type
        )
        val map = mutableMapOf<String, SkinSetDetails>()
        dataArray.forEach { dataItem ->
            map[dataItem.id] = dataItem
        }
        data.putAll(map)
    }

    override fun find(id: String): SkinSetDetails? {
        // An unknown id returns null, and the catalog treats that set as unavailable and
        // unexpired.
        return data[id]
    }
}
