/*
 * Holds one "what's new" entry that can be serialized with kotlinx.serialization and parceled by
 * hand to pass between Android components. The parcel holds title, message, imageURL and timestamp
 * in that order.
 */
package mobi.cylerix.photoweather.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class WhatsNewItem(
    val title: String,
    val message: String,
    val imageURL: String,
    val timestamp: Long
) : Parcelable {
    
    // Timestamps below 10^11 are treated as seconds and converted to milliseconds.
    fun getTimestampMillis(): Long {
        // For example, 1_700_000_000 is below the limit and becomes 1_700_000_000_000, while a
        // value already in milliseconds is returned unchanged.
        return if (timestamp < 100_000_000_000L) timestamp * 1000 else timestamp
    }

    /**
     * Reads must follow the order used in writeToParcel, and each !! throws if a null string comes
     * back from the parcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(imageURL)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WhatsNewItem> = object : Parcelable.Creator<WhatsNewItem> {
            override fun createFromParcel(parcel: Parcel): WhatsNewItem = WhatsNewItem(parcel)

            override fun newArray(size: Int): Array<WhatsNewItem?> = arrayOfNulls(size)
        }
    }
}
