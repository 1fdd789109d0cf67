package mobi.cylerix.commonjava.graphics

import androidx.annotation.ColorInt
import java.util.Random
import kotlin.math.min
import kotlin.math.roundToInt

object Color : android.graphics.Color() {

    /**
     * Halves the HSV value (brightness) and keeps hue and saturation. The alpha is not passed to
     * HSVToColor, so the result is opaque.
     */
    fun darker(@ColorInt color: Int): Int {
        val hsv = FloatArray(3)

        colorToHSV(color, hsv)
        hsv[2] *= 0.5f
        return HSVToColor(hsv)
    }

    /**
     * Returns a random color
     *
     * @return a random [Int]
     *
     */
    fun random(): Int {
        val rnd = Random()
        // nextInt(255) returns 0 to 254, so a channel never reaches 255.
        return rgb( rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255) )
    }

    /**
     * Lightens a color by a given fraction.
     *
     * Each color component is increased by the given fraction of itself and capped at 255.
     *
     * @param color The color to lighten
     * @return a [Int] value representing a lightened color
     */

    fun lighten(color: Int, fraction: Double): Int {
        val alpha = alpha(color)
        val red = red(color)
        val green = green(color)
        val blue = blue(color)

        val red1 = lightenColor(red, fraction)
        val green1 = lightenColor(green, fraction)
        val blue1 = lightenColor(blue, fraction)

        return argb(alpha, red1, green1, blue1)
    }

    /**
     * Darkens a color by a given fraction.
     *
     * Darkening is performed using the specified fraction. This fraction should be within
     * the range 0.0 (no darkening) to 1.0 (black)
     *
     * @param color The color to darken
     * @return a [Int] value representing a darkened color
     */

    fun darken(color: Int, fraction: Double): Int {
        val alpha = alpha(color)
        val red = red(color)
        val green = green(color)
        val blue = blue(color)

        val red1 = darkenColor(red, fraction)
        val green1 = darkenColor(green, fraction)
        val blue1 = darkenColor(blue, fraction)

        return argb(alpha, red1, green1, blue1)
    }

    private fun lightenColor(color: Int, fraction: Double): Int {
        // toInt truncates, so 100 with 0.15 gives 114.99…, which becomes 114.
        return min(color + color * fraction,
            255.0).toInt()
    }

    private fun darkenColor(color: Int, fraction: Double): Int {
        return Math.max(color - color * fraction, 0.0).toInt()
    }

    /**
     * Negate the [color].
     *
     * @param color A color to negate.
     * @return Negative color.
     */
    fun invert(color: Int): Int {
        // rgb sets alpha to 0xFF. Subtracting from 0xffffff turns that top byte negative, but only
        // the RGB bytes of bgr are read back, each being 255 minus its channel.
        val bgr = 0xffffff - rgb(red(color), green(color), blue(color))
        return argb(alpha(color), red(bgr), green(bgr), blue(bgr))
    }

    /**
     * Negate the [colors] array.
     *
     * @param colors A color array to negate.
     * @return Negative colors.
     */
    fun invert(colors: IntArray): IntArray {
        // Maps each element through invert(Int), one by one. The array passed in is not modified.
        return Array(colors.size) { invert(colors[it]) }.toIntArray()
    }

    /**
     * Negate the [colors] list.
     *
     * @param colors A color list to negate.
     * @return Negative colors.
     */
    fun invert(colors: List<Int>): List<Int> {
        return List(colors.size) { invert(colors[it]) }
    }


    /**
     * Return a color-filtered [Int] with a mul color.
     *
     * @param color A color to be filtered.
     * @param mul A color to multiply.
     * @return Return the filtered [Int].
     */
    fun multiply(color: Int, mul: Int): Int {
        // Dividing by 255 keeps each product in range. For example, 128 * 255 / 255 gives 128, and
        // integer division rounds down.
        return argb(
            alpha(color),
            (red(color) * red(mul)) / 255,
            (green(color) * green(mul)) / 255,
            (blue(color) * blue(mul)) / 255
        )
    }


    /**
     * Return a color-filtered [Int] with a add color.
     *
     * @param color A color to be filtered.
     * @param add A color to add.
     * @return Return the filtered [Int].
     */
    fun add(color: Int, add: Int): Int {
        // Each add channel is added to the base channel, and the sum is capped at 255.
        return argb(
            alpha(color),
            min(red(color) + red(add), 255),
            min(green(color) + green(add), 255),
            min(blue(color) + blue(add), 255)
        )
    }

    /**
     * Applies an alpha value to a color represented by an integer.
     *
     * The new alpha value is 255 multiplied by the given factor, replacing the color's alpha.
     * The factor should be a float value between 0.0f (fully transparent) and 1.0f (fully opaque).
     *
     * @param color An integer representing the ARGB color.
     * @param factor A float value between 0.0f and 1.0f representing the desired alpha level.
     * @return An integer representing the ARGB color with the modified alpha value.
     */
    fun applyAlpha(color: Int, factor: Float): Int {
        // For example, a factor of 0.5 gives 128. The original alpha of color is discarded.
        val alpha = (0xFF * factor).roundToInt()
        val red = red(color)
        val green = green(color)
        val blue = blue(color)
        return argb(alpha, red, green, blue)
    }


    fun parseColorOrDefault(colorString: String, defaultValue: Int): Int {
        var result = defaultValue
        // Catches every Throwable from parseColor, so any failure to parse gives defaultValue.
        try { result = parseColor(colorString) } catch (e: Throwable){}
        return result
    }

}
