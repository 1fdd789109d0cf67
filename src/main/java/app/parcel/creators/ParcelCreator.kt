/*
 * Rebuilds objects from an android.os.Parcel for many unrelated types through one
 * Parcelable.Creator. The kind fixed at construction picks the branch in both createFromParcel and
 * newArray: kinds 0 to 28 have their own branches, and every other value falls to r0_2. Some
 * branches hand the parcel to a type's own constructor, and some then read more fields here after
 * that constructor has taken its share. Parcel reads advance one shared cursor, so the order of
 * reads in a branch is its wire format: adding, removing or reordering a read shifts every value
 * after it.
 */
package app.parcel.creators

import android.app.PendingIntent
import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.e0_2
import androidx.fragment.app.m0_2
import androidx.fragment.app.r0_2
import androidx.versionedparcelable.ParcelImpl
import app.media.StorageDescriptor
import app.media.StorageMetadata
import app.parcel.CounterEntry
import app.parcel.ParcelableEvent
import app.parcel.ParcelableFloatList
import app.parcel.ParcelableGeoPoint
import app.parcel.ParcelableItem
import app.parcel.ParcelableMap
import app.parcel.ParcelablePendingIntent
import app.parcel.ParcelableSettings
import app.parcel.MarkerOptions2
import app.parcel.PendingIntentHolder
import app.parcel.SavedState
import app.parcel.TimeRange
import com.facebook.ads.internal.util.parcelable.WrappedParcelable
import com.google.firebase.perf.metrics.Trace

// One creator shared by several parcelable types; kind selects which one is built.
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any?> {

    /**
     * An unexpected kind is not rejected but decoded as r0_2, so a wrong kind shows up as garbled
     * fields rather than an exception here.
     */
    override fun createFromParcel(source: Parcel): Any? = when (kind) {
        0 -> PermissionDialog(source)
        1 -> CounterEntry(source)
        2 -> Trace(source, false)
        // The constructor reads first, then one more int is stored in classLoader, so that int
        // must sit right after the constructor's fields.
        3 -> SavedState(source).apply { classLoader = source.readInt() }
        4 -> ParcelableSettings().apply {
            mimeType = source.readInt()
            uri = source.readParcelable<ParcelableItem>(ParcelableSettings::class.java.classLoader)
        }
        5 -> ParcelableEvent(source)
        // Constructor arguments are evaluated left to right, which fixes the read order: two Uris,
        // a string, then an int where any nonzero value becomes true.
        6 -> StorageDescriptor(
            source.readParcelable<Uri>(StorageDescriptor::class.java.classLoader),
            source.readParcelable<Uri>(StorageDescriptor::class.java.classLoader),
            source.readString(),
            source.readInt() != 0
        )
        // Each nullable double is an int flag followed by the double only when the flag is
        // nonzero: flag 0 gives null and reads nothing more, while flag 1 followed by 12.5 gives
        // 12.5.
        7 -> StorageMetadata(
            source.readParcelable<Uri>(StorageMetadata::class.java.classLoader),
            source.readLong(),
            if (source.readInt() == 0) null else source.readDouble(),
            if (source.readInt() == 0) null else source.readDouble(),
            source.readString(),
            source.readInt(),
            source.readInt()
        )
        8 -> TimeRange(source.readLong(), source.readLong())
        // After the constructor's own reads, the apply block reads in the order of its
        // assignments, and every Boolean here comes from an int where nonzero is true.
        9 -> MarkerOptions2(source).apply {
            anchorV = source.readFloat()
            anchor = source.readFloat()
            snippet = source.readInt() != 0
            position = source.readFloat()
            rotation = source.readInt()
            zIndex = source.readInt()
            type = source.readInt()
            title = source.readInt()
            classLoader = source.readInt() != 0
            visible = source.readInt() != 0
            mode = source.readInt() != 0
            zoom = source.readInt() != 0
            alpha = source.readInt() != 0
            color = source.readInt() != 0
        }
        // Reads a name, a count, then that many key and value strings, and any null string throws
        // NullPointerException at the !! checks. A repeated key keeps its first position but takes
        // the last value, so count 2 followed by a,1,a,2 gives {a=2}. A negative count makes the
        // LinkedHashMap constructor throw IllegalArgumentException.
        10 -> {
            val name = source.readString()!!
            val size = source.readInt()
            val values = LinkedHashMap<String, String>(size)
            for (i in 0 until size) {
                val key = source.readString()!!
                val value = source.readString()!!
                values[key] = value
            }
            ParcelableMap(name, values)
        }
        11 -> ParcelableFloatList(source).apply {
            zoomDrawable = source.readFloat()
            originUv = source.readFloat()
            // A fresh list is assigned first because readList appends into the list it is given.
            mimeType = ArrayList()
            source.readList(mimeType, Float::class.java.classLoader)
            callback = source.readFloat()
            // Only the first element of the boolean array is kept, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            profileId = source.createBooleanArray()[0]
        }
        12 -> WrappedParcelable(source)
        13 -> ParcelImpl(source)
        14 -> ParcelableGeoPoint(source).apply {
            name = source.readString()
            clipEnd = source.readFloat()
            // Unlike the other branches, only the exact value 1 means true here, so a stored 2
            // reads as false.
            safe = source.readInt() == 1
            classLoader = source.readString()
            mimeType = source.readInt()
            overrideCrop = source.readInt()
        }
        15 -> ParcelablePendingIntent(
            source.readParcelable<PendingIntent>(PendingIntentHolder::class.java.classLoader),
            source.readInt() != 0
        )
        16 -> MediaBrowserCompat.MediaItem(source)
        17 -> {
            // The framework MediaDescription is read first and its fields are copied into the
            // compat type; a null result makes this branch return null.
            val description = MediaDescription.CREATOR.createFromParcel(source)
            if (description != null) {
                val desc = description as MediaDescription
                val id = desc.mediaId
                val title = desc.title
                val subtitle = desc.subtitle
                val description2 = desc.description
                val icon = desc.iconBitmap
                val iconUri = desc.iconUri
                var extras = desc.extras

                var stubUri: Uri? = null
                // The extras bundle gets a class loader before the MEDIA_URI lookup, and the
                // lookup runs only when extras exist.
                if (extras != null) {
                    extras.classLoader = android.support.v4.media.session.b::class.java.classLoader
                    stubUri = extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                }
                // When a Uri was carried inside extras, the bundle is cleaned. If it holds only
                // MEDIA_URI and NULL_BUNDLE_FLAG, the extras become null, so {MEDIA_URI,
                // NULL_BUNDLE_FLAG} gives null. Otherwise both keys are removed and the other
                // entries are kept, so {MEDIA_URI, k} leaves {k}.
                if (stubUri != null) {
                    if (extras!!.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
                        extras = null
                    } else {
                        extras.remove("android.support.v4.media.description.MEDIA_URI")
                        extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }
                // A Uri found in extras takes precedence over the description's own mediaUri.
                val mediaUri = stubUri ?: desc.mediaUri

                val compat = MediaDescriptionCompat(id, title, subtitle, description2, icon, iconUri, extras, mediaUri)
                compat.i = description
                compat
            } else null
        }
        18 -> MediaMetadataCompat(source)
        19 -> RatingCompat(source.readInt(), source.readFloat())
        20 -> MediaSessionCompat.QueueItem(source)
        21 -> MediaSessionCompat.ResultReceiverWrapper().apply {
            a = ResultReceiver.CREATOR.createFromParcel(source)
        }
        // A null class loader makes readParcelable use the default loader.
        22 -> MediaSessionCompat.Token(source.readParcelable(null))
        23 -> ParcelableVolumeInfo().apply {
            // The five ints are assigned in the order a, c, d, e, b, so the written ints must
            // follow that sequence.
            a = source.readInt()
            c = source.readInt()
            d = source.readInt()
            e = source.readInt()
            b = source.readInt()
        }
        24 -> PlaybackStateCompat(source)
        25 -> androidx.fragment.app.b(source)
        26 -> androidx.fragment.app.c_2(source)
        27 -> e0_2().apply {
            a = source.readString()
            b = source.readInt()
        }
        // Fields e, f and g are set first and then replaced by values read below. The reads run:
        // two string lists, a typed array, an int, a string, a string list, then two typed lists.
        28 -> m0_2().apply {
            e = null
            f = ArrayList()
            g = ArrayList()
            a = source.createStringArrayList()
            b = source.createStringArrayList()
            c = source.createTypedArray(androidx.fragment.app.b.CREATOR)
            d = source.readInt()
            e = source.readString()
            f = source.createStringArrayList()
            g = source.createTypedArrayList(androidx.fragment.app.c_2.CREATOR)
            h = source.createTypedArrayList(e0_2.CREATOR)
        }
        else -> r0_2(source)
    }

    /**
     * Uses the same kind numbering as createFromParcel and returns an array of nulls of the
     * requested length; a negative size throws NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<out Any?> = when (kind) {
        0 -> arrayOfNulls<PermissionDialog>(size)
        1 -> arrayOfNulls<CounterEntry>(size)
        2 -> arrayOfNulls<Trace>(size)
        3 -> arrayOfNulls<SavedState>(size)
        4 -> arrayOfNulls<ParcelableSettings>(size)
        5 -> arrayOfNulls<ParcelableEvent>(size)
        6 -> arrayOfNulls<StorageDescriptor>(size)
        7 -> arrayOfNulls<StorageMetadata>(size)
        8 -> arrayOfNulls<TimeRange>(size)
        9 -> arrayOfNulls<MarkerOptions2>(size)
        10 -> arrayOfNulls<ParcelableMap>(size)
        11 -> arrayOfNulls<ParcelableFloatList>(size)
        12 -> arrayOfNulls<WrappedParcelable>(size)
        13 -> arrayOfNulls<ParcelImpl>(size)
        14 -> arrayOfNulls<ParcelableGeoPoint>(size)
        15 -> arrayOfNulls<PendingIntentHolder>(size)
        16 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
        17 -> arrayOfNulls<MediaDescriptionCompat>(size)
        18 -> arrayOfNulls<MediaMetadataCompat>(size)
        19 -> arrayOfNulls<RatingCompat>(size)
        20 -> arrayOfNulls<MediaSessionCompat.QueueItem>(size)
        21 -> arrayOfNulls<MediaSessionCompat.ResultReceiverWrapper>(size)
        22 -> arrayOfNulls<MediaSessionCompat.Token>(size)
        23 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        24 -> arrayOfNulls<PlaybackStateCompat>(size)
        25 -> arrayOfNulls<androidx.fragment.app.b>(size)
        26 -> arrayOfNulls<androidx.fragment.app.c_2>(size)
        27 -> arrayOfNulls<e0_2>(size)
        28 -> arrayOfNulls<m0_2>(size)
        else -> arrayOfNulls<r0_2>(size)
    }
}
