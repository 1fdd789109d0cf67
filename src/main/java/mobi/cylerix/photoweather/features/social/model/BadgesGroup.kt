/*
 * Holds a badge group's id, the ids of its badges and a profile display flag, and carries them
 * across a Parcel; the parcel constructor must read id, list and flag in the exact order
 * writeToParcel writes them.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class BadgesGroup() : Parcelable {

    var id: String = ""
    var badgesIds: ArrayList<String> = ArrayList()
    var showAllInUserProfile: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        // Fills the freshly created empty list in place rather than assigning a new one.
        parcel.readStringList(badgesIds)
        showAllInUserProfile = parcel.readInt() > 0
    }

    override fun toString(): String {
        return "BadgesGroup($id ${badgesIds.joinToString(", ", "[", "]")} )"
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeStringList(badgesIds)
        // Stored as 1 or 0; reading treats any value above zero as true.
        parcel.writeInt(if (showAllInUserProfile) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<BadgesGroup> {
        override fun createFromParcel(parcel: Parcel): BadgesGroup {
            return BadgesGroup(parcel)
        }

        override fun newArray(size: Int): Array<BadgesGroup?> {
            return arrayOfNulls(size)
        }
    }
}
