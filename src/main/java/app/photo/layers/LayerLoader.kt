/*
 * Reads a binary file of named float layers, renames its keys through LayerSet.keyMapping, builds
 * a LayerSet and then loads or downloads a rule file for each LayerDescriptor in slaves through a
 * LayerCallback. The slaves list also collects the output of collectViews, so what it holds
 * depends on kind and on which method is used. Guarded calls are skipped while CrashGuard marks
 * their class as crashing, and a call that throws is reported and treated as giving no data.
 */
package app.photo.layers

import android.view.View
import callbacks.LayerCallback
import com.airbnb.lottie.LottieAnimationView
import crashguard.CrashGuard
import downloads.LayerDownloadTask
import downloads.LayerFileLoader
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import models.LayerData
import models.LayerDescriptor
import models.LayerSet
import models.OpusEncoder
import org.json.JSONArray
import org.json.JSONObject

class LayerLoader(
    val kind: Int,
    val slaves: ArrayList<Any>,
) : OnViewBindListener, LayerFileLoader {

    /**
     * Kind 0 records only view class names; other kinds keep only Lottie views whose max frame is
     * positive and under the bound, rewound to frame 0.
     */
    override fun collectViews(view: View) {
        if (this.kind == 0) {
            slaves.add(view.javaClass.name)
            return
        }
        if (view is LottieAnimationView && view.maxFrame > 0f && view.maxFrame < 2.1474836E9f) {
            view.frame = 0
            slaves.add(view)
        }
    }

    override fun loadFile(file: File) {
        val slaves = slaves as ArrayList<LayerDescriptor>
        val remap = if (CrashGuard.isCrashing(LayerSet::class.java)) null
        else try { LayerSet.keyMapping } catch (th: Throwable) {
            CrashGuard.reportCrash(LayerSet::class.java, th); null
        }
        // A null here ends the load with no callbacks, whether it comes from the guard, an
        // exception or a bad file.
        val parsed = if (CrashGuard.isCrashing(OpusEncoder::class.java)) null else try {
            readLayers(file)
        } catch (th: Throwable) {
            CrashGuard.reportCrash(OpusEncoder::class.java, th)
            null
        }
        var remaped: HashMap<String, LayerData>? = null
        if (parsed != null) {
            // If LayerSet is marked as crashing, refIds stays null and the loop below yields no
            // remapped set.
            val refIds = if (CrashGuard.isCrashing(LayerSet::class.java)) null
            else try { LayerSet.keyMapping } catch (th: Throwable) {
                CrashGuard.reportCrash(LayerSet::class.java, th); null
            }
            val out = hashMapOf<String, LayerData>()
            // Unmapped keys are kept and mapped ones are renamed: mapping a to b over layers a and
            // c gives b and c. If two keys are renamed to the same name, only the one visited last
            // remains.
            remaped = parsed.let { data ->
                for ((key, value) in data) {
                    // A mapped key without a replacement invalidates the whole set.
                    val r: String = if (refIds == null) return@let null
                    else if (refIds.containsKey(key)) refIds[key] ?: return@let null else key
                    out[r] = value
                }
                out
            }
        }
        // A throw from the constructor counts as no set, so no rule file is loaded.
        val layerSet = remaped?.let {
            try {
                LayerSet(it)
            } catch (e: Exception) {
                null
            }
        }
        layerSet?.let { set ->
            slaves.forEach { descriptor ->
                val fileName = descriptor.name + '_' + descriptor.version + "_rule"
                val callback = LayerCallback(27, descriptor, set)
                val file = File(OpusEncoder.directory(), fileName)
                val loadUrl = descriptor.ruleUrl
                // Without a URL the callback still gets the local path, whether or not the file
                // exists; an existing file is never downloaded again.
                if (loadUrl == null || file.exists()) {
                    callback.loadFile(file)
                } else {
                    LayerDownloadTask(loadUrl, file, callback).execute(*arrayOf<String>())
                }
            }
        }
    }

    // Layout: little-endian header length, a JSON object of layer shapes, then the
    // little-endian float values of every layer in sorted key order.
    private fun readLayers(file: File): HashMap<String, LayerData>? {
        try {
            val fileInputStream = FileInputStream(file)
            val available = fileInputStream.available()
            val dataInputStream = DataInputStream(fileInputStream)
            val bytes = ByteArray(available)
            dataInputStream.readFully(bytes)
            dataInputStream.close()
            if (available < 4) return null
            val header = ByteBuffer.wrap(bytes, 0, 4)
            header.order(ByteOrder.LITTLE_ENDIAN)
            // A header value of 20 puts the JSON in bytes 4 to 23 and the first float at byte 24.
            var offset = header.getInt() + 4
            if (available < offset) return null
            val json = JSONObject(String(bytes, 4, offset - 4))
            val names = json.names()
            // org.json gives null names for an empty object, so a file with no layers yields null,
            // not an empty map.
            if (names == null) return null
            val count = names.length()
            val keys = Array(count) { i: Int ->
                names.getString(i)
            }
            // Floats are stored in sorted key order, so keys are read in that order to keep the
            // offsets aligned.
            if (count > 1) {
                keys.sort()
            }
            val hashMap = HashMap<String, LayerData>()
            for (value in keys) {
                val shapeArray: JSONArray = json.getJSONArray(value)
                val dimensionCount: Int = shapeArray.length()
                val shape = IntArray(dimensionCount)
                var size = 1
                for (i2 in 0 until dimensionCount) {
                    shape[i2] = shapeArray.getInt(i2)
                    size *= shape[i2]
                }
                // A shape of [2, 3] holds 6 floats, which take 24 bytes.
                val byteCount: Int = (size * 4)
                // A truncated block voids the whole file rather than giving a partial map.
                if (byteCount + offset > available) {
                    return null
                }
                val valueBuffer = ByteBuffer.wrap(bytes, offset, byteCount)
                valueBuffer.order(ByteOrder.LITTLE_ENDIAN)
                val nextOffset: Int = (offset + byteCount)
                val layer: LayerData = LayerData(shape)
                val floats = valueBuffer.asFloatBuffer()
                floats.get(layer.values, 0, size)
                hashMap[value] = layer
                offset = nextOffset
            }
            return hashMap
        } catch (e: Exception) {
            return null
        }
    }
}
