/*
 * Deserializes a skin whose variants are keyed by "w:h" aspect-ratio names, and picks the variant
 * numerically nearest a requested ratio. closestVariant runs both the request and every variant
 * name through parseRatio, so all of them must use that form.
 */
package mobi.cylerix.photoweather.overlays.data

import kotlin.math.abs
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkinDetails(
    val id: String, val src: String?, val premium: Boolean = false,
    @SerialName("aspect_ratios") val variantAspectRatioArray: Array<VariantAspectRatio>
) {
    fun closestVariant(ratio: String): VariantAspectRatio {
        val (num, den) = parseRatio(ratio)
        // For example, "16:9" gives 1.778, so variants "4:3" (1.333) and "2:1" (2.0) differ by
        // 0.444 and 0.222, and "2:1" is returned.
        val target = num / den
        val ratios = variantAspectRatioArray.map {
            val (n, d) = parseRatio(it.name)
            n / d
        }
        // First variant with the smallest distance to the requested ratio wins
        var closestIndex = 0
        // There must be at least one variant, because ratios[0] is read without a check.
        var smallestDiff = abs(ratios[0] - target)
        for (i in 1 until ratios.size) {
            val diff = abs(ratios[i] - target)
            if (diff < smallestDiff) {
                closestIndex = i
                smallestDiff = diff
            }
        }
        return variantAspectRatioArray[closestIndex]
    }

    companion object {
        fun parseRatio(ratio: String): FloatArray {
            val parts = ratio.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Only the first two colon-separated parts are read, and fewer parts or non-numeric
            // text throws.
            return floatArrayOf(parts[0].toFloat(), parts[1].toFloat())
        }
    }
}
