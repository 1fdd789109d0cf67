/*
 * Passes a social category between Android components through Parcelable. writeToParcel flattens
 * the fields, and CREATOR rebuilds them through the Parcel constructor, so both must handle the
 * same fields in the same order.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable

class SocialCategory() : Parcelable {

    var id: String = ""
    var name: String = ""
    var type: String = ""
    var visible: Boolean = true
    var customCategoryType: String? = null
    var position: Int = 0

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes "", which keeps the non-null fields non-null.
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
        customCategoryType = parcel.readString()
        position = parcel.readInt()
        // Only 1 means visible, and any other int reads as hidden.
        visible = parcel.readInt() == 1
    }

    override fun toString(): String {
        return "SocialCategory(id = $id, name = $name, type = $type, customCategoryType = $customCategoryType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(customCategoryType)
        // The write order is id, name, type, customCategoryType, position, visible. It matches the
        // Parcel constructor, not the order the fields are declared in.
        parcel.writeInt(position)
        parcel.writeInt(if (visible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialCategory> {

        override fun createFromParcel(parcel: Parcel): SocialCategory {
            return SocialCategory(parcel)
        }

        override fun newArray(size: Int): Array<SocialCategory?> {
            return arrayOfNulls(size)
        }
    }
}
