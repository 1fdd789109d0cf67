/*
 * Groups stateless Android helpers: dp-to-pixel conversion through the context's display metrics,
 * reading an image's pixel size while honouring JPEG EXIF orientation, and two checks that compare
 * the package's first-install and last-update timestamps.
 */
package mobi.cylerix.commonandroid.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.util.TypedValue
import androidx.preference.PreferenceManager
import java.io.FileInputStream

object AndroidCompat {

    /**
     * Calculates value of Px from Dp
     *
     * @param context
     * @param dp size in dp
     * @return size in px for current context
     */
    fun dpToPx(context: Context, dp: Int): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
        )

    /**
     * Calculates value of Px from Dp
     *
     * @param context
     * @param dp size in dp
     * @return size in px for current context
     */
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        )

    fun measureImage(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Only the bounds are decoded, so outWidth and outHeight are filled without allocating
        // pixels. BitmapFactory leaves them at -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true

        FileInputStream(path).use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
            if (stream.markSupported()) stream.reset()
        }

        // The extension is the text after the last dot and is matched case-sensitively, so only a
        // lower-case "jpg" path is checked for orientation. A path with no dot yields the whole
        // path as its extension.
        val type = path.substring(path.lastIndexOf(".") + 1)
        return when(type) {
            "jpg" -> {
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)
                // Quarter-turn orientations swap the sides: bounds of 4000x3000 with
                // ORIENTATION_ROTATE_90 return (3000, 4000).
                when (orientation) {
                    ExifInterface.ORIENTATION_TRANSPOSE,
                    ExifInterface.ORIENTATION_ROTATE_90,
                    ExifInterface.ORIENTATION_TRANSVERSE,
                    ExifInterface.ORIENTATION_ROTATE_270 ->
                        Pair(options.outHeight, options.outWidth)
                    else ->
                        Pair(options.outWidth, options.outHeight)
                }
            }
            else ->
                Pair(options.outWidth, options.outHeight)
        }
    }

    fun isFirstInstall(context: Context): Boolean {
        var result = true
        try {
            // An app updated since install has differing times and gets false. An untouched
            // install, or a failed package lookup, keeps true.
            if (
                context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime !=
                context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
            ) {
                return false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Checks if application installed from update.
     *
     * @param savedUpdateTimePrefsKey key to store installed update time
     * @param context context of the application
     */
    fun isInstallFromUpdate(context: Context, savedUpdateTimePrefsKey: String): Boolean {
        var result = false
        try {
            val firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
            val lastUpdateTime = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

            val savedLastUpdateTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(savedUpdateTimePrefsKey, -1)

            // True only when the app has been updated and the update time differs from the stored
            // one. The -1 default makes any update count. This method never writes the key, so it
            // keeps returning true until something else stores lastUpdateTime there.
            result = (firstInstallTime != lastUpdateTime) && (lastUpdateTime != savedLastUpdateTime)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }
}
