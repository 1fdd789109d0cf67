/*
 * Holds one social-network user's profile, social lists, premium and ban state, and a map of
 * badges keyed by badge id. The object is rebuilt from a Parcel by the CREATOR in exactly the
 * field order that writeToParcel writes. adjustEventBadges merges year-prefixed event badges into
 * their base badges, and hasUnclaimedBadges compares badge award times with lastBadgeClaim. The
 * posts-to-original-files map is kept separately in a private app file named from the user id,
 * through loadPostsToLocalHistory and savePostsToLocalHistory.
 */
package mobi.cylerix.photoweather.features.social.model

import android.Manifest
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import pub.devrel.easypermissions.EasyPermissions

class SocialUser() : Parcelable {

    var id: String = ""
    var displayName: String? = null
    var photoUrl: String = ""
    var email: String? = null
    var bio: String? = null

    var postsCount: Long = 0

    var messagingToken: String? = null

	var lastEditTimestamp: Long = 0
	var lastBadgeRefresh: Long = 0
	var lastBadgeClaim: Long = 0

	var followingIds: ArrayList<String> = ArrayList()
	var followersIds: ArrayList<String> = ArrayList()

	var hiddenUsersIds: ArrayList<String> = ArrayList()

	var postsOriginalFiles: HashMap<String, String>? = null

	var private: Boolean = false
	var superUser: Boolean = false
	@JvmField
	var isPremium: Boolean = false
	var premiumExpirationTimestamp: Long = 0

	var banExpiryTime: Long = -1L
	var banReasonId: String? = null
	var banReasonDetails: String? = null

	var badges: HashMap<String, UserBadge> = HashMap()

	/**
	 * Reads fields in the same order and with the same types that writeToParcel writes them, so
	 * any field added or moved must change both methods together.
	 */
	constructor(parcel: Parcel) : this() {
		id = parcel.readString() ?: ""
		displayName = parcel.readString()
		photoUrl = parcel.readString() ?: ""
		email = parcel.readString()
		bio = parcel.readString()
		postsCount = parcel.readLong()
		messagingToken = parcel.readString()
		lastEditTimestamp = parcel.readLong()
		lastBadgeRefresh = parcel.readLong()
		lastBadgeClaim = parcel.readLong()
		parcel.readStringList(followingIds)
		parcel.readStringList(followersIds)
		parcel.readStringList(hiddenUsersIds)
		postsOriginalFiles = parcel.readSerializable() as? HashMap<String, String>
		// The property is named with a Kotlin modifier word, so it is qualified with this.
		this.private = parcel.readByte() > 0
		superUser = parcel.readByte() > 0
		isPremium = parcel.readByte() > 0
		premiumExpirationTimestamp = parcel.readLong()
		banExpiryTime = parcel.readLong()
		banReasonId = parcel.readString()
		banReasonDetails = parcel.readString()
		badges = parcel.readSerializable() as HashMap<String, UserBadge>
	}

	// Folds yearly event badges into their base badge and drops the event entries
	fun adjustEventBadges() {
		var eventBadges: ArrayList<String>? = null
		// Iterates over a sorted copy of the keys, so a "_2021" entry is folded before a "_2022"
		// entry for the same base badge.
		for(id in badges.keys.toList().sorted()) {
			if(id.startsWith("_2021") || id.startsWith("_2022")) {
				val eventBadge = badges[id]
				// Dropping the five-character year prefix gives the base id, e.g. "_2022gold"
				// looks up "gold"; event entries without a matching base badge are left untouched.
				val badge = badges[id.drop(5)]
				if(eventBadge != null && badge != null) {
					// With gold at timestamp 100 and "_2022gold" at 300, gold gets
					// subsequentAwards [100] and timestamp 300, and "_2022gold" is removed
					// afterwards.
					badge.subsequentAwards.add(badge.timestamp)
					badge.timestamp = eventBadge.timestamp
					if(eventBadges == null) {
						eventBadges = ArrayList()
					}
					eventBadges.add(id)
				}
			}
		}
		// The list stays null until an event badge is folded, so nothing is removed when there is
		// no match.
		if(eventBadges != null) {
			for (eventId in eventBadges) {
				badges.remove(eventId)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

    override fun toString(): String {
        return "User(id = $id, name = $displayName, isPremium = $isPremium, premiumExpirationTime = $premiumExpirationTimestamp)"
    }

	/**
	 * A lastBadgeClaim of 0 counts as never claimed, so any badge is unclaimed; otherwise a badge
	 * is unclaimed only if its latest award time is after the claim time, and an empty map always
	 * gives false.
	 */
	fun hasUnclaimedBadges(): Boolean {
		if(badges.size > 0) {
			if(lastBadgeClaim == 0L) {
				return true
			}
			else {
				for(badge in badges.values) {
					if(badge.lastAwardTime() > lastBadgeClaim) {
						return true
					}
				}
			}
		}
		return false
	}

	/**
	 * Reads the JSON map from the file named by the prefix plus id; an empty file leaves
	 * postsOriginalFiles unchanged, and read or parse errors are only logged.
	 */
	fun loadPostsToLocalHistory(context: Context) {
		if(EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			try {
				context.openFileInput(POSTS_TO_LOCAL_HISTORY + id)?.use { inputStream ->
					val content = String(inputStream.readBytes(), Charsets.UTF_8)
					if (content.length > 0) {
						postsOriginalFiles = Json.decodeFromString<HashMap<String, String>?>(content)
					}
				}
			}
			catch(e: Exception) {
				Log.w("SocialDB", "Loading postsHistory error", e)
			}
		}
		else {
			Log.w("SocialDB", "No permissions to load postsHistory")
		}
	}

	/**
	 * Writes nothing when postsOriginalFiles is null; MODE_PRIVATE replaces any earlier file
	 * content with the full JSON map.
	 */
	fun savePostsToLocalHistory(context: Context) {
		if(EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			postsOriginalFiles?.let { data ->
				try {
					context.openFileOutput(POSTS_TO_LOCAL_HISTORY + id, Context.MODE_PRIVATE)?.use { outputStream ->
						val json = Json.encodeToString(data)
						outputStream.write(json.toByteArray(Charsets.UTF_8))
					}
				}
				catch(e: Exception) {
					e.printStackTrace()
					Log.w("SocialDB", "Saving postsHistory error", e)
				}
			}
		}
		else {
			Log.w("SocialDB", "No permissions to save postsHistory")
		}
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(displayName)
		parcel.writeString(photoUrl)
		parcel.writeString(email)
		parcel.writeString(bio)
		parcel.writeLong(postsCount)
		parcel.writeString(messagingToken)
		parcel.writeLong(lastEditTimestamp)
		parcel.writeLong(lastBadgeRefresh)
		parcel.writeLong(lastBadgeClaim)
		parcel.writeStringList(followingIds)
		parcel.writeStringList(followersIds)
		parcel.writeStringList(hiddenUsersIds)
		// Badges and this map go through Java serialization, which is why UserBadge also
		// implements java.io.Serializable.
		parcel.writeSerializable(postsOriginalFiles)
		parcel.writeByte((if (this.private) 1 else 0).toByte())
		parcel.writeByte((if (superUser) 1 else 0).toByte())
		parcel.writeByte((if (isPremium) 1 else 0).toByte())
		parcel.writeLong(premiumExpirationTimestamp)
		parcel.writeLong(banExpiryTime)
		parcel.writeString(banReasonId)
		parcel.writeString(banReasonDetails)
		parcel.writeSerializable(badges)
	}

	companion object CREATOR : Parcelable.Creator<SocialUser> {
	    /**
	     * The user id is appended to this prefix to form the private file name shared by load and
	     * save.
	     */
	    const val POSTS_TO_LOCAL_HISTORY = "posts_to_local_history_"

		override fun createFromParcel(parcel: Parcel): SocialUser {
			return SocialUser(parcel)
		}

		override fun newArray(size: Int): Array<SocialUser?> {
			return arrayOfNulls(size)
		}
    }
}
