/*
 * Parses an array of skin details from JSON and keeps them in a map keyed by id, which find then
 * reads. Repeated loads merge into that map.
 */
package mobi.cylerix.photoplace.overlays.repository.impl

import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.InputStreamReader
import mobi.cylerix.photoplace.overlays.data.SkinDetails
import mobi.cylerix.photoplace.overlays.repository.SkinsRepository

class SkinsRepositoryImpl : SkinsRepository {

    /**
     * Only the two loaders fill this map.
     */
    private val data = mutableMapOf<String, SkinDetails>()

    @Throws(FileNotFoundException::class)
    override fun loadFromFile(path: String) {
        // A missing file makes FileReader throw FileNotFoundException, and the map stays
        // unchanged.
        val array = Gson().fromJson<Array<SkinDetails>>(
            JsonReader(FileReader(path)),
            Array<SkinDetails>::class.java
        )
        // When two items in one array share an id, the later one wins.
        val map = mutableMapOf<String, SkinDetails>()
        array.forEach { item ->
            map[item.id] = item
        }
        // putAll replaces details for ids that are already loaded and keeps all other entries.
        data.putAll(map)
    }

    override fun loadFromAssets(assets: AssetManager, path: String) {
        val array = Gson().fromJson<Array<SkinDetails>>(
            JsonReader(InputStreamReader(assets.open(path))),
            object : TypeToken<Array<SkinDetails>>() {}.type
        )
        val map = mutableMapOf<String, SkinDetails>()
        array.forEach { item ->
            map[item.id] = item
        }
        data.putAll(map)
    }

    override fun find(id: String): SkinDetails? {
        return data[id]
    }
}
