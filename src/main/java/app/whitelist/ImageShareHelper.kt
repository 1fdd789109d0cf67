package app.whitelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import app.map.PostWriteListener
import app.media.MediaUtils
import app.media.PrefsUtils
import app.util.ActivityLauncher
import com.bumptech.glide.AppUtils
import dispatch.Dimension
import mobi.cylerix.photoweather.features.social.model.SocialUser
import java.io.File

internal object ImageShareHelper {

    @JvmStatic
    fun publishImagePost(
        context: Context,
        imageId: String,
        imageDownloadUrl: String,
        videoDownloadUrl: String?,
        meta: CodecEncoder,
        localImageUri: File,
        user: SocialUser,
        listener: TierCheckedListener?,
    ) {
        // The pair's first value is used as the width and the second as the height.
        val imageSize = PrefsUtils.getImageSize(context, Uri.fromFile(localImageUri))
        val width = imageSize.first
        val height = imageSize.second
        // A missing or zero size falls back to 1:1; otherwise width/height picks the label, so
        // 1080x1920 gives 0.5625 and "9:16", 1920x1080 gives about 1.78 and "16:9", and any ratio
        // that no range matches also gets "1:1".
        val imageDimensionRelation = if (width > 0 && height > 0) {
            val dimensionRelation = width / height.toDouble()
            if (dimensionRelation in 0.0..0.65625) {
                "9:16"
            } else if (dimensionRelation in 0.65626..0.875) {
                "3:4"
            } else if (dimensionRelation in 0.876..1.166) {
                "1:1"
            } else if (dimensionRelation in 1.167..1.555) {
                "4:3"
            } else if (dimensionRelation in 1.556..Double.MAX_VALUE) {
                "16:9"
            } else {
                "1:1"
            }
        } else {
            "1:1"
        }
        // followersIds is the deduplicated follower list with the author's own id appended, and
        // type is "mp4" whenever a video URL is given, otherwise "jpg".
        val likesMap = mutableMapOf<String, Any?>(
            "id" to imageId,
            "userId" to user.id,
            "userName" to user.displayName,
            "userPhotoUrl" to user.photoUrl,
            "imageUrl" to imageDownloadUrl,
            "imageInternalId" to "",
            "deleteKey" to "",
            "imageDimensionRatio" to imageDimensionRelation,
            "overlayId" to meta.getOverlayId(),
            "localImagePath" to meta.getLocalImage().toString(),
            "description" to meta.getDescription(),
            "timestamp" to meta.getTimestamp(),
            "type" to (if (videoDownloadUrl != null) "mp4" else "jpg"),
            "sourceApp" to "PP",
            "likes" to emptyMap<String, Boolean>(),
            "tags" to null,
            "followersIds" to (user.followersIds.distinct() + user.id),
            "featured" to false,
            "isPremium" to user.isPremium,
            "nightMode" to meta.getNightMode(),
        )
        // Optional fields are only put when present, so missing values are left out of the
        // document instead of being stored as null.
        if (meta.getLocation() != null) likesMap["location"] = meta.getLocation()
        // Coordinates of exactly 0.0, 0.0 count as no location, while a point such as 0.0, 12.5 is
        // still written along with both area codes.
        if (meta.getLatitude() != null && meta.getLongitude() != null && (meta.getLatitude() != 0.0 || meta.getLongitude() != 0.0)) {
            likesMap["latitude"] = meta.getLatitude()
            likesMap["longitude"] = meta.getLongitude()
            // The !! calls rely on the null checks in the condition above.
            likesMap["areaCodeSmall"] = Dimension.areaCodeSmall(meta.getLatitude()!!, meta.getLongitude()!!)
            likesMap["areaCodeLarge"] =
                Dimension.areaCodeLarge(meta.getLatitude()!!, meta.getLongitude()!!)
        }
        // Only a positive expiration is stored, converted to Long.
        if (user.premiumExpirationTimestamp > 0) likesMap["premiumExpirationTimestamp"] =
            user.premiumExpirationTimestamp.toLong()
        if (meta.getTemperatures()["temperature"] != null) likesMap["temperature"] =
            meta.getTemperatures()["temperature"]!!.toLong()
        if (meta.getIsoCountryCode() != null) likesMap["isoCountryCode"] = meta.getIsoCountryCode()!!
        if (meta.getEngLocality() != null) likesMap["engLocality"] = meta.getEngLocality()!!
        if (meta.getEngCountry() != null) likesMap["engCountry"] = meta.getEngCountry()!!
        if (meta.getDisplayTemperature() != null) likesMap["displayTemperature"] = meta.getDisplayTemperature()!!
        if (meta.getIconCondition() != null) likesMap["iconCondition"] = meta.getIconCondition()

        // The private flag is only ever written as true; public posts leave it out.
        if (user.private) likesMap["private"] = true
        // Pairs with the "type" field, which is "mp4" exactly when this URL is present.
        if (videoDownloadUrl != null) likesMap["videoUrl"] = videoDownloadUrl
        // set writes the whole map as the document named by imageId, and success or failure is
        // reported to PostWriteListener.
        AppUtils.postsCollection()
            .document(imageId)
            .set(likesMap)
            .addOnCompleteListener(
                PostWriteListener(
                    context = context,
                    meta,
                    imageId,
                    user,
                    listener
                )
            )
    }


    /**
     * Shares a media uri through the system chooser and grants the receiving app read access to
     * it.
     */
    @JvmStatic
    fun shareImage(
        context: Context,
        imageUri: Uri,
        activityLauncher: ActivityLauncher?
    ) {
        var uri: Uri? = imageUri
        // Only raw file uris are converted; content uris are shared unchanged.
        if (uri.toString().startsWith("file:///")) {
            val file = Dimension.fileFromUri(imageUri)
            try {
                uri = FileProvider.getUriForFile(context, file)
            }
            // On failure the original uri is shared as it is.
            catch (e: IllegalArgumentException) {
                Log.e("Share", "The selected file can't be shared: ${file.path}")
            }
        }
        val sharingIntent = Intent(Intent.ACTION_SEND)
        // Video and image uris get wildcard types, and anything else uses the ContentResolver's
        // type, which may be null.
        val type = when {
            MediaUtils.isVideoUri(uri!!) -> "video/*"
            MediaUtils.isImageUri(uri) -> "image/*"
            else -> context.contentResolver.getType(uri)
        }
        sharingIntent.type = type
        // Without this grant the receiving app can't open a content uri produced by FileProvider.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Show the Sharesheet
        if (activityLauncher != null) activityLauncher.launch(
            Intent.createChooser(
                sharingIntent,
                context.getString(R.string.title_share)
            )
        )
        else context.startActivity(
            Intent.createChooser(sharingIntent, context.getString(R.string.title_share))
                .apply {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
        )
    }
}
