/*
 * Stores one badge award: its id, the latest award timestamp and earlier award times moved into
 * subsequentAwards by SocialUser.adjustEventBadges. It can be written to a Parcel, serialized by
 * kotlinx, and Java-serialized inside SocialUser's badge map.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class UserBadge() : Parcelable, java.io.Serializable {

	var id: String = ""
	var timestamp: Long = 0L
	var subsequentAwards: ArrayList<Long> = ArrayList()

	constructor(parcel: Parcel) : this() {
		id = parcel.readString() ?: ""
		timestamp = parcel.readLong()
		// Fills the existing list in place, matching the writeList call in writeToParcel.
		parcel.readList(subsequentAwards, Long::class.java.classLoader)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun toString(): String {
		val text = StringBuilder()
		text.append("UserBadge(id=$id;timestamp=$timestamp")
		if(subsequentAwards.isNotEmpty()) {
			text.append(";subsequentAwards=${subsequentAwards.joinToString(",", "[", "]")}")
		}
		text.append(")")
		return text.toString()
	}

	/**
	 * Returns the latest of timestamp and every subsequent award, e.g. timestamp 300 with [100,
	 * 50] gives 300.
	 */
	fun lastAwardTime(): Long {
		return if(subsequentAwards.isNotEmpty()) {
			subsequentAwards.max().coerceAtLeast(timestamp)
		}
		else {
			timestamp
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeLong(timestamp)
		parcel.writeList(subsequentAwards)
	}

	companion object CREATOR : Parcelable.Creator<UserBadge> {
		override fun createFromParcel(parcel: Parcel): UserBadge {
			return UserBadge(parcel)
		}

		override fun newArray(size: Int): Array<UserBadge?> {
			return arrayOfNulls(size)
		}
	}

}
