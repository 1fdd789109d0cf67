/*
 * Saves and loads the place map as JSON in the app-private file "disk", keyed by string with a
 * list of PlaceData per key, and both directions use the same map serializer and UTF-8. readPlaces
 * throws when the file does not exist yet, which PlaceRepository.applyMap catches.
 */
package app.places.data

import android.content.Context
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import mobi.cylerix.photoplace.data.places.PlaceData

class DiskStore(val appContext: Context) {
    companion object

    fun readPlaces(): Map<String, List<PlaceData>> {
        val fileInputStream: FileInputStream = appContext.openFileInput("disk")
        val bytes = Jf.b.v(fileInputStream)
        val content = String(bytes, Charsets.UTF_8)
        return Json.decodeFromString(
            MapSerializer(
                String.serializer(),
                ListSerializer(PlaceData.serializer())
            ),
            content
        )
    }

    fun writePlaces(data: LinkedHashMap<String, List<PlaceData>>) {
        val encode = Json.encodeToString(
            MapSerializer(
                String.serializer(),
                ListSerializer(PlaceData.serializer())
            ), data
        )
        // Mode 0 is MODE_PRIVATE, which replaces any previous contents instead of appending.
        val fileOutputStream: FileOutputStream = appContext.openFileOutput("disk", 0)
        Jf.b.E(fileOutputStream, encode.toByteArray(Charsets.UTF_8))
    }
}
