/*
 * Persists a FrequencyCapsManager's exported history as pretty-printed JSON in a private app file,
 * and on restore parses that file and hands the result to importHistory. Both directions build
 * Gson with the same date pattern, so dates written by save can be parsed by restore. Any
 * exception in either direction is printed and not rethrown.
 */
package mobi.cylerix.photoplace.data.loader

import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.util.Date

import mobi.cylerix.commonandroid.control.FrequencyCapsManager
import mobi.cylerix.commonjava.tools.IOTools

class FrequencyCapManagerSaver(val context: Context) : FrequencyCapsManager.Saver {

    /**
     * The one file name that save writes and restore reads.
     */
    val path = "frequency_caps_manager_history_40000083"

    override fun save(host: FrequencyCapsManager) {

        val data = host.export()

        // The pattern has no milliseconds or zone, so saved dates lose their milliseconds and are
        // read back in the device's default time zone.
        val gson = GsonBuilder()
                .setPrettyPrinting()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()
        try {
            val json = gson.toJson(data).toByteArray(Charsets.UTF_8)
            IOTools.write(context.openFileOutput(path, Context.MODE_PRIVATE), json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun restore(host: FrequencyCapsManager) {
        try {
            val reading = context.openFileInput(path)
            val raw = IOTools.read(reading)
            val json = String(raw, Charsets.UTF_8)
            // An empty file means there is nothing to restore, so importHistory is not called.
            if (json.isEmpty()) return
            val gson = GsonBuilder()
                    .setPrettyPrinting()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create()
            // The anonymous TypeToken subclass carries the full generic type to Gson at runtime,
            // so keys are read as Int and list items as Date rather than as untyped values.
            val data: HashMap<Int, ArrayList<Date>> = gson.fromJson(json,
                    object : TypeToken<HashMap<Int, ArrayList<Date>>>() {
                    }.type)
            host.importHistory(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
