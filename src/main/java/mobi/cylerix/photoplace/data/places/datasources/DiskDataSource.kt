/*
 * Persists a keyed map of place lists as pretty-printed JSON in one app-private file and reads it
 * back. store replaces the whole file, and open works only once store has run.
 */
package mobi.cylerix.photoplace.data.places.datasources

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.io.FileNotFoundException

import mobi.cylerix.commonjava.tools.IOTools
import mobi.cylerix.photoplace.data.places.PlaceData

class DiskDataSource(val context: Context) {

    companion object {
        const val PATH = "disk"
    }

    private val gson = GsonBuilder().setPrettyPrinting().create()

    fun store(data: Map<String, List<PlaceData>>) {
        val serialized = gson.toJson(data)
        IOTools.write(
            context.openFileOutput(PATH, Context.MODE_PRIVATE),
            serialized.toByteArray()
        )
    }

    /**
     * Throws when store has never run, because the file does not exist yet.
     */
    @Throws(FileNotFoundException::class)
    fun open(): Map<String, List<PlaceData>> {
        val serialized = String(IOTools.read(context.openFileInput(PATH)))
        // The anonymous TypeToken keeps the full generic type, so Gson builds PlaceData lists
        // rather than untyped maps.
        return gson.fromJson(serialized, object : TypeToken<Map<String, List<PlaceData>>>() {}.type)
    }
}
