/*
 * Serializable model whose properties map to the JSON keys given in SerialName; arguments keeps
 * its own property name as its key.
 */
package mobi.cylerix.photoweather.overlays.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VariantAspectRatio {
    @SerialName("id")
    var name: String = ""

    @SerialName("class_name")
    var className: String? = null
    /**
     * Defaults to null, so input without this key still decodes.
     */
    var arguments: HashMap<String, String>? = null

    @SerialName("resource_name")
    var resourceName: String? = null

    @SerialName("background_name")
    var backgroundName: String? = null
}
