/*
 * Converts between JSON text and objects through one lazily created Gson, and rethrows any failure
 * as JsonException.
 */
package json

import com.google.gson.Gson
import org.json.JSONObject

object JsonUtils {

    val gson: Lazy<Gson> = lazy(GsonFactory.instance)

    fun fromJson(type: Class<*>, json: String): Any = try {
        // Blank or whitespace-only text is parsed as an empty JSON object.
        gson.value.fromJson(if (json.isBlank()) "{}" else json,
                type)
    } catch (e: Exception) {
        throw JsonException(e)
    }

    fun toJson(obj: Any): String = try {
        gson.value.toJson(obj)
    } catch (e: Exception) {
        throw JsonException(e)
    }

    fun Any.toJsonObject(): JSONObject = JSONObject(toJson(this))

}
