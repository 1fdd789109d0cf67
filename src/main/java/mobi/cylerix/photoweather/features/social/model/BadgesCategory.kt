/*
 * Holds a badge category's id and name and carries them across an Android Parcel; the parcel
 * constructor reads the two strings in the same order writeToParcel writes them.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class BadgesCategory() : Parcelable {

    var id: String = ""
    var name: String = ""

    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes an empty string, so both fields stay non-null.
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    override fun toString(): String {
        return "BadgesCategory($id, $name)"
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR: Parcelable.Creator<BadgesCategory> {
        override fun createFromParcel(parcel: Parcel): BadgesCategory {
            return BadgesCategory(parcel)
        }

        override fun newArray(size: Int): Array<BadgesCategory?> {
            return arrayOfNulls(size)
        }
    }
}
