package mobi.cylerix.commonjava.math

import kotlin.math.abs

object MathUtils2 {

    /**
     * Checks if a value is between two other values.
     *
     * @param value The value to check
     * @param min The minimum value
     * @param max The maximum value
     * @return True if [value] is between [min] and [max], false otherwise
     */
    fun isBetween(value: Float, min: Float, max: Float): Boolean {
        // Both bounds are exclusive, so a value equal to min or max gives false.
        return value > min && value < max
    }

    /**
     * Checks if a value is within a certain distance from another value.
     *
     * @param value The value to check
     * @param reference The reference value
     * @param sensitive The maximum allowed difference
     * @return True if [value] is within [sensitive] distance from [reference], false otherwise
     */
    fun isClose(value: Float, reference: Float, sensitive: Float): Boolean {
        // Both bounds are inclusive. For example, a reference of 10 with sensitive 2 accepts 8
        // through 12.
        return value >= reference - sensitive && value <= reference + sensitive
    }

    /**
     * Snaps a value to a reference value if it's close enough.
     *
     * @param value The value to snap
     * @param reference The reference value
     * @param sensitive The maximum allowed difference
     * @return The snapped value, or the original value if it's not close enough
     */
    fun snap(value: Float, reference: Float, sensitive: Float): Float {
        return if (isClose(value, reference, sensitive)) reference else value
    }

    /**
     * Snaps a value to the nearest value in an array if it's close enough.
     *
     * @param value The value to snap
     * @param reference The array of reference values
     * @param sensitive The maximum allowed difference
     * @return The snapped value
     */
    fun snap(value: Float, reference: Array<Float>, sensitive: Float): Float {
        // Only the single nearest reference is checked. If it is farther than sensitive, the value
        // is returned unchanged.
        val nearestValue = findNearestValue(value, reference)
        // Prints to stdout on every call.
        println("Hello Values: ${reference.contentToString()}\n Nearest: $nearestValue")
        return snap(value, nearestValue, sensitive)
    }

    /**
     * Finds the value in an array that is closest to a given value.
     *
     * @param value The value to find the nearest value for
     * @param array The array of candidate values
     * @return The nearest value in the array, or [value] if the array is empty
     */
    fun findNearestValue(value: Float, array: Array<Float>): Float {
        // Ties keep the earlier element. An empty array gives value back.
        return array.minByOrNull { abs(value - it) } ?: value
    }

    /**
     * Rounds a value to the nearest multiple of a given value, snapping to that value if it's close enough.
     *
     * @param value The value to round
     * @param multiple The step size for rounding
     * @param sensitive The maximum allowed difference
     * @return The snapped value, or the original value if it's not close enough to a multiple of [multiple]
     */
    fun roundToNearestMultiple(value: Float, multiple: Float, sensitive: Float): Float {
        // Math.round on a Float rounds half up. For example, 7.4 with multiple 5 gives 5.
        val roundedValue = Math.round(value / multiple) * multiple
        // The check is strict (less than), unlike isClose, so a difference exactly equal to
        // sensitive is not snapped.
        return if (abs(roundedValue - value) < sensitive) roundedValue else value
    }
}
