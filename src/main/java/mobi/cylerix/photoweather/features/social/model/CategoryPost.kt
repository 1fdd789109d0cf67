/*
 * Carries one post in a category (image, place, temperature, time and ids) across a Parcel. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, so adding or
 * moving a field on one side only shifts every later read.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable

class CategoryPost() : Parcelable {

    var id: String = ""
    var categoryId: String = ""
    var imageUrl: String = ""
    var imageDimensionRatio: String? = null
    var engLocality: String? = null
    var engCountry: String? = null
    var displayTemperature: Int? = null
    var timestamp: Long = 0
    var userId: String = ""

    constructor(parcel: Parcel) : this() {
        // Required strings fall back to empty when the parcel holds null, while the nullable ones
        // below keep null.
        id = parcel.readString() ?: ""
        categoryId = parcel.readString() ?: ""
        imageUrl = parcel.readString() ?: ""
        imageDimensionRatio = parcel.readString()
        engLocality = parcel.readString()
        engCountry = parcel.readString()
        // writeValue tags the value with its type, so a null temperature comes back as null rather
        // than as a number.
        val value = parcel.readValue(Int::class.java.classLoader)
        // Anything read that is not an Int, null included, leaves the temperature null.
        displayTemperature = if (value is Int) value else null
        timestamp = parcel.readLong()
        userId = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(categoryId)
        dest.writeString(imageUrl)
        dest.writeString(imageDimensionRatio)
        dest.writeString(engLocality)
        dest.writeString(engCountry)
        dest.writeValue(displayTemperature)
        dest.writeLong(timestamp)
        dest.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<CategoryPost> {
        override fun createFromParcel(parcel: Parcel): CategoryPost {
            return CategoryPost(parcel)
        }

        override fun newArray(size: Int): Array<CategoryPost?> {
            return arrayOfNulls(size)
        }
    }
}
