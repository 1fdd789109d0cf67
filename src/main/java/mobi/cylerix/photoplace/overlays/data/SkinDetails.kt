/*
 * Describes a Gson-parsed skin and picks, among its aspect-ratio variants, the one nearest a
 * requested "w:h" string. The request and every variant name are parsed into width divided by
 * height, and the index of the closest value selects the variant.
 */
package mobi.cylerix.photoplace.overlays.data

import com.google.gson.annotations.SerializedName
import kotlin.math.abs

data class SkinDetails(
    @SerializedName("id")
    val id: String,
    @SerializedName("src")
    val src: String?,
    @SerializedName("aspect_ratios")
    var variantAspectRatioArray: Array<VariantAspectRatio>
) {
    /**
     * Example: "16:9" gives 1.78; with variants "4:3" (1.33) and "2:1" (2.0), 2.0 is nearer, so
     * the "2:1" variant is returned.
     */
    fun request(ratio: String): VariantAspectRatio {
        val (x, y) = parseAspectRatio(ratio)

        val requestedRatio = x / y

        val aspectRatios = ArrayList<Float>()
        variantAspectRatioArray.forEach {
            val widthAndHeight = parseAspectRatio(it.name)
            aspectRatios.add(widthAndHeight[0] / widthAndHeight[1])
        }

        val index = find(requestedRatio, aspectRatios)
        return variantAspectRatioArray[index]
    }

    // Index of the value closest to the expected one
    private fun find(expected: Float, numbers: List<Float>): Int {
        var index = 0
        var min = abs(numbers[index] - expected)
        for (i in 1 until numbers.size) {
            val m = abs(numbers[i] - expected)
            // Only a strictly smaller distance replaces the best, so ties keep the earlier index.
            if (m < min) {
                min = m;
                index = i;
            }
        }
        return index
    }


    /**
     * Splits on ':' and drops trailing empty pieces; the first two pieces must parse as floats or
     * toFloat throws.
     */
    internal fun parseAspectRatio(s: String) = s.split(":".toRegex()).run {
        dropLastWhile { it.isEmpty() }.toTypedArray()
    }.let {
        floatArrayOf(it[0].toFloat(), it[1].toFloat())
    }


    override fun toString(): String {
        return "SkinDetails(" +
                "id=$id, " +
                "src=$src, " +
                "variantAspectRatioArray=${variantAspectRatioArray.contentToString()})"
    }
}
