/*
 * Pairs an id with a list of skin ids, which are serialized under the key "skins_ids".
 */
package mobi.cylerix.photoweather.overlays.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class Data(
    val id: String,
    @SerialName("skins_ids")
    val skinsIds: ArrayList<String>
) {
    /**
     * Builds an entry whose id is always "our_picks".
     */
    constructor(skinsIds: ArrayList<String>) : this(id = "our_picks", skinsIds = skinsIds)
}
