/*
 * Gson-mapped record tying an id to an observable list read from the skins_ids field.
 */
package mobi.cylerix.photoplace.overlays.data

import com.google.gson.annotations.SerializedName
import mobi.cylerix.commonjava.collect.ObservableArrayList

data class Data(
    @SerializedName("id")
    val id: String,
    @SerializedName("skins_ids")
    val skinsIds: ObservableArrayList<String>
)
