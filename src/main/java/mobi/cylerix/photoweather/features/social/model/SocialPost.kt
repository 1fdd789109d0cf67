/*
 * SocialPost is a mutable post record with two uses: the PropertyName annotations map its fields
 * to keys in a stored document, and Parcelable lets Android components pass it to each other. The
 * parcel constructor and writeToParcel must read and write the same fields in the same order with
 * matching types, so any new field has to go into both at the same position.
 * fetchSourcePostIfPresent uses sharedPostId to decide whether to load another post by document
 * id. isVideo decides the media kind from type and videoUrl.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bumptech.glide.c_2
import firestore.CachePolicy
import firestore.PropertyName

/**
 * Keep stops the shrinker from removing or renaming this class and its members, which are looked
 * up by name when toObject builds a post from a snapshot.
 */
@Keep
class SocialPost() : Parcelable {
    @field:PropertyName("id")
    var id: String = ""

    @field:PropertyName("userId")
    var userId: String = ""

    @field:PropertyName("userName")
    var userName: String = ""

    /**
     * The default extension is "jpg", and the parcel reader falls back to it when the stored
     * string is null; only "mp4" counts as video in isVideo.
     */
    @field:PropertyName("type")
    var type: String = "jpg"

    @field:PropertyName("weatherData")
    var weatherData: HashMap<String, Long> = HashMap()

    @field:PropertyName("categories")
    var categories: HashMap<String, List<String>> = HashMap()

    /**
     * Starts at -1 and is carried through the parcel as a plain long, so -1 survives a round trip
     * unchanged.
     */
    @field:PropertyName("shadowUntil")
    var shadowUntil: Long = -1L

    @field:PropertyName("userPhotoUrl")
    var userPhotoUrl: String? = null

    @field:PropertyName("imageUrl")
    var imageUrl: String? = null

    /**
     * Stored under the "thumbnailUrl" key, not "videoUrl"; any non-blank value makes isVideo
     * return true whatever type says.
     */
    @field:PropertyName("thumbnailUrl")
    var videoUrl: String? = null

    @field:PropertyName("imageInternalId")
    var imageInternalId: String? = null

    @field:PropertyName("deleteKey")
    var deleteKey: String? = null

    @field:PropertyName("areaCodeSmall")
    var areaCodeSmall: String? = null

    @field:PropertyName("areaCodeLarge")
    var areaCodeLarge: String? = null

    @field:PropertyName("imageDimensionRatio")
    var imageDimensionRatio: String? = null

    @field:PropertyName("collectionId")
    var collectionId: String? = null

    @field:PropertyName("overlayId")
    var overlayId: String? = null

    @field:PropertyName("localImagePath")
    var localImagePath: String? = null

    @field:PropertyName("description")
    var description: String? = null

    @field:PropertyName("location")
    var location: String? = null

    @field:PropertyName("isoCountryCode")
    var isoCountryCode: String? = null

    @field:PropertyName("engLocality")
    var engLocality: String? = null

    @field:PropertyName("engCountry")
    var engCountry: String? = null

    @field:PropertyName("temperature")
    var temperature: Int? = null

    @field:PropertyName("displayTemperature")
    var displayTemperature: Int? = null

    @field:PropertyName("iconCondition")
    var iconCondition: String? = null

    @field:PropertyName("latitude")
    var latitude: Double = 0.0

    @field:PropertyName("longitude")
    var longitude: Double = 0.0

    @field:PropertyName("timestamp")
    var timestamp: Long = 0L

    @field:PropertyName("tags")
    var tags: List<String>? = null

    @field:PropertyName("flags")
    var flags: List<String>? = null

    @field:PropertyName("likes")
    var likes: HashMap<String, Boolean>? = null

    @field:PropertyName("featured")
    var featured: Boolean = false

    @field:PropertyName("commentsCount")
    var commentsCount: Long = 0L

    @field:PropertyName("followersIds")
    var followersIds: List<String>? = null

    /**
     * There is no PropertyName here; JvmField exposes it as a bare public field with no getter or
     * setter, and writeToParcel still parcels it as an int.
     */
    @JvmField var isPremium: Boolean = false

    @field:PropertyName("premiumExpirationTimestamp")
    var premiumExpirationTimestamp: Long = 0L

    // Shared post fields
    @field:PropertyName("sharedPostId")
    var sharedPostId: String? = null

    @field:PropertyName("sharedUserId")
    var sharedUserId: String? = null

    @field:PropertyName("sharedUserName")
    var sharedUserName: String? = null

    @field:PropertyName("sharedUserPhotoUrl")
    var sharedUserPhotoUrl: String? = null

    @field:PropertyName("sharedDescription")
    var sharedDescription: String? = null

    @field:PropertyName("sharedTimestamp")
    var sharedTimestamp: Long = 0L

    @field:PropertyName("sharedIsPremium")
    var sharedIsPremium: Boolean = false

    /**
     * Backticks are needed because private is a Kotlin keyword; the stored key is "private".
     */
    @field:PropertyName("private")
    var `private`: Boolean = false

    /**
     * Fields are read in the exact sequence writeToParcel writes them; a Parcel carries no names,
     * so a single swapped or missing read shifts every value after it.
     */
    constructor(parcel: Parcel) : this() {
        // A null string falls back to "" so the non-null id, userId and userName stay non-null.
        id = parcel.readString() ?: ""
        userId = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        userPhotoUrl = parcel.readString()
        imageUrl = parcel.readString()
        videoUrl = parcel.readString()
        imageInternalId = parcel.readString()
        deleteKey = parcel.readString()
        areaCodeSmall = parcel.readString()
        areaCodeLarge = parcel.readString()
        imageDimensionRatio = parcel.readString()
        collectionId = parcel.readString()
        overlayId = parcel.readString()
        localImagePath = parcel.readString()
        description = parcel.readString()
        location = parcel.readString()
        isoCountryCode = parcel.readString()
        engLocality = parcel.readString()
        engCountry = parcel.readString()
        // Int.MIN_VALUE marks null: a null temperature is written as Int.MIN_VALUE and read back
        // as null, while 21 round-trips as 21; a real value of Int.MIN_VALUE would also come back
        // as null.
        temperature = parcel.readInt().let { if (it == Int.MIN_VALUE) null else it }
        displayTemperature = parcel.readInt().let { if (it == Int.MIN_VALUE) null else it }
        iconCondition = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        type = parcel.readString() ?: "jpg"
        timestamp = parcel.readLong()
        tags = parcel.createStringArrayList()
        flags = parcel.createStringArrayList()
        // The safe cast leaves likes null when the serialized value was null or is not a HashMap.
        @Suppress("UNCHECKED_CAST")
        likes = parcel.readSerializable() as? HashMap<String, Boolean>
        featured = parcel.readInt() == 1
        commentsCount = parcel.readLong()
        @Suppress("UNCHECKED_CAST")
        weatherData = parcel.readSerializable() as HashMap<String, Long>
        @Suppress("UNCHECKED_CAST")
        categories = parcel.readSerializable() as HashMap<String, List<String>>
        followersIds = parcel.createStringArrayList()
        isPremium = parcel.readInt() == 1
        premiumExpirationTimestamp = parcel.readLong()
        shadowUntil = parcel.readLong()
        sharedPostId = parcel.readString()
        sharedUserId = parcel.readString()
        sharedUserName = parcel.readString()
        sharedUserPhotoUrl = parcel.readString()
        sharedDescription = parcel.readString()
        sharedTimestamp = parcel.readLong()
        sharedIsPremium = parcel.readInt() == 1
        // This flag is read as a byte, not an int like the other booleans, and must stay paired
        // with writeByte at the end of writeToParcel.
        `private` = parcel.readByte() > 0
    }

    /**
     * The write order here is the contract the parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(userPhotoUrl)
        parcel.writeString(imageUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(imageInternalId)
        parcel.writeString(deleteKey)
        parcel.writeString(areaCodeSmall)
        parcel.writeString(areaCodeLarge)
        parcel.writeString(imageDimensionRatio)
        parcel.writeString(collectionId)
        parcel.writeString(overlayId)
        parcel.writeString(localImagePath)
        parcel.writeString(description)
        parcel.writeString(location)
        parcel.writeString(isoCountryCode)
        parcel.writeString(engLocality)
        parcel.writeString(engCountry)
        parcel.writeInt(temperature ?: Int.MIN_VALUE)
        parcel.writeInt(displayTemperature ?: Int.MIN_VALUE)
        parcel.writeString(iconCondition)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(type)
        parcel.writeLong(timestamp)
        parcel.writeStringList(tags)
        // this.flags is needed because the parameter named flags shadows the list property.
        parcel.writeStringList(this.flags)
        parcel.writeSerializable(likes)
        parcel.writeInt(if (featured) 1 else 0)
        parcel.writeLong(commentsCount)
        parcel.writeSerializable(weatherData)
        parcel.writeSerializable(categories)
        parcel.writeStringList(followersIds)
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeLong(premiumExpirationTimestamp)
        parcel.writeLong(shadowUntil)
        parcel.writeString(sharedPostId)
        parcel.writeString(sharedUserId)
        parcel.writeString(sharedUserName)
        parcel.writeString(sharedUserPhotoUrl)
        parcel.writeString(sharedDescription)
        parcel.writeLong(sharedTimestamp)
        parcel.writeInt(if (sharedIsPremium) 1 else 0)
        parcel.writeByte(if (`private`) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * If this post is shared (has a non-blank sharedPostId), fetch the source post and invoke callback
     * with it, or with null when fetching or parsing fails.
     * Otherwise invokes callback with this post.
     */
    fun fetchSourcePostIfPresent(callback: (SocialPost?) -> Unit) {
        // Copying the mutable property into a local lets the null check smart-cast it and keeps
        // the id stable for the asynchronous lookup.
        val srcId = sharedPostId
        if (srcId != null) {
            // A blank id is handled like a missing one, so the post is treated as not shared and
            // passed back itself.
            if (srcId.isNotBlank()) {
                c_2.l()
                        .document(srcId)
                        .get(CachePolicy.DEFAULT)
                        .addOnCompleteListener {
                            // A failed task, for example a lookup error, reports null rather than
                            // falling back to this post.
                            if (it.isSuccessful) {
                                try {
                                    val snapshot = it.result
                                    // If the snapshot is null or toObject returns null, the
                                    // callback gets null; a mapping failure throws into the catch
                                    // below, which also reports null.
                                    callback(snapshot?.toObject(SocialPost::class.java))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    callback(null)
                                }
                            } else {
                                callback(null)
                            }
                        }
            } else {
                callback(this)
            }
        } else {
            callback(this)
        }
    }

    /**
     * For example, type "jpg" with videoUrl "x" is a video, and type "mp4" with videoUrl null is
     * also a video.
     */
    fun isVideo(): Boolean = type == "mp4" || !videoUrl.isNullOrBlank()

    /**
     * Naming the companion CREATOR yields the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<SocialPost> {
        override fun createFromParcel(parcel: Parcel): SocialPost = SocialPost(parcel)

        // Returns an array of nulls of the requested length for the platform to fill.
        override fun newArray(size: Int): Array<SocialPost?> = arrayOfNulls(size)
    }
}
