/*
 * Represents one comment on a post, with author details, likes, premium status and an optional
 * reference to another comment and user, and carries it across a Parcel. Reads in the parcel
 * constructor mirror writeToParcel step for step, so the two must change together.
 */
package mobi.cylerix.photoweather.features.social.model

import android.os.Parcel
import android.os.Parcelable

class PostComment() : Parcelable {

    var id: String = ""
    var postUserId: String = ""
    var commentUserId: String = ""
    var userName: String = ""
    var comment: String = ""
    var userPhotoUrl: String? = null
    var timestamp: Long = 0
    var likes: HashMap<String, Boolean>? = null

    @JvmField
    var isPremium: Boolean = false
    var premiumExpirationTimestamp: Long = 0

    var annotatedCommentId: String? = null
    var annotatedUserId: String? = null
    var annotatedUserName: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        postUserId = parcel.readString() ?: ""
        commentUserId = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
        // userPhotoUrl is read before comment, matching the write order rather than the
        // declaration order.
        userPhotoUrl = parcel.readString()
        comment = parcel.readString() ?: ""
        timestamp = parcel.readLong()
        // The likes map travels as one Java-serialized object, and null comes back as null; the
        // cast cannot check key and value types at runtime.
        @Suppress("UNCHECKED_CAST")
        likes = parcel.readSerializable() as HashMap<String, Boolean>?
        isPremium = parcel.readInt() == 1
        premiumExpirationTimestamp = parcel.readLong()
        annotatedCommentId = parcel.readString()
        annotatedUserId = parcel.readString()
        annotatedUserName = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(postUserId)
        dest.writeString(commentUserId)
        dest.writeString(userName)
        dest.writeString(userPhotoUrl)
        dest.writeString(comment)
        dest.writeLong(timestamp)
        dest.writeSerializable(likes)
        // Stored as 1 or 0; only exactly 1 reads back as true.
        dest.writeInt(if (isPremium) 1 else 0)
        dest.writeLong(premiumExpirationTimestamp)
        dest.writeString(annotatedCommentId)
        dest.writeString(annotatedUserId)
        dest.writeString(annotatedUserName)
    }

    companion object CREATOR : Parcelable.Creator<PostComment> {
        override fun createFromParcel(parcel: Parcel): PostComment {
            return PostComment(parcel)
        }

        override fun newArray(size: Int): Array<PostComment?> {
            return arrayOfNulls(size)
        }
    }
}
