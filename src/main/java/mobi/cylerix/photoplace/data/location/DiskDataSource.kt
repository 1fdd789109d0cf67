/*
 * Saves one LocationData as pretty-printed JSON in the private file named by PATH, and reads it
 * back. Each store overwrites the whole file. open throws when the file does not exist yet, so
 * callers must handle that case.
 */
package mobi.cylerix.photoplace.data.location

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import mobi.cylerix.commonjava.tools.IOTools

class DiskDataSource(val context: Context) {

    companion object {
        const val PATH = "disk"
    }

    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    fun store(data: LocationData) {
        val json = gson.toJson(data).toByteArray(Charsets.UTF_8)
        IOTools.write(context.openFileOutput(PATH, Context.MODE_PRIVATE), json)
    }

    fun open(): LocationData {
        val reading = context.openFileInput(PATH)
        val raw = IOTools.read(reading)
        val json = String(raw, Charsets.UTF_8)
        return gson.fromJson(json, object : TypeToken<LocationData>() {}.type)
    }
}
