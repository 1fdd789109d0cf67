/*
 * Immutable record of one captured picture or video: file path, size, position, time, and optional
 * linked places, posts and weather. isVideo classifies it from the MIME type, or the path when
 * that is null.
 */
package app.model

import java.util.Date

data class PictureDetailsEntity(
    val path: String,
    val width: Int,
    val height: Int,

    val overlayId: String? = null,
    val collectionId: String? = null,
    val latitude: Double,
    val longitude: Double,
    val timestamp: Date,
    val displayTemperature: Int? = null,

    val places: List<UserLocationEntity> = ArrayList(),
    val posts: List<UserTextEntity> = ArrayList(),
    val weatherData: WeatherDataCurrentEntity? = null,

    val originalImageUri: String? = null,
    val mimeType: String?,
    val customDate: Boolean = false,
    val customLocation: Boolean = false
)  {
    val isVideo :Boolean
    get() {
        // For example, mimeType "video/mp4" has no dot, so the suffix is "mp4" and the result is
        // true. The comparison is case-sensitive.
        val suffix = lastSegment(mimeType ?: path)
        return suffix == "avi" || suffix == "mkv" || suffix == "mp4"
    }

    companion object {
        @JvmStatic
        fun lastSegment(of: String) : String =
            when {
                of.contains(".") -> of.substringAfterLast(".")
                of.contains("/") -> of.substringAfterLast("/")
                else -> of
            }
    }
}
