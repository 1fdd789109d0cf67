package mobi.cylerix.commonandroid.util

object BeaufortScale {

    /**
     * The method receives as input wind speed value in kilometers per hour and returns
     * corresponding value on Beaufort scale.
     *
     * @return
     * Corresponding value on Beaufort scale or -1 in case of unspecified measure range.
     */
    fun fromWindSpeed(kmh: Float): Int {
        // Ranges are closed at whole km/h, so values in the gaps, such as 5.5, fall through to -1.
        return when {
            kmh < 1 -> 0
            kmh in 1.0..5.0 -> 1
            kmh in 6.0..11.0 -> 2
            kmh in 12.0..19.0 -> 3
            kmh in 20.0..28.0 -> 4
            kmh in 29.0..38.0 -> 5
            kmh in 39.0..49.0 -> 6
            kmh in 50.0..61.0 -> 7
            kmh in 62.0..74.0 -> 8
            kmh in 75.0..88.0 -> 9
            kmh in 89.0..102.0 -> 10
            kmh in 103.0..117.0 -> 11
            // 118 and above, including positive infinity, give 12; NaN fails every test and gives
            // -1.
            kmh >= 118 -> 12
            else -> -1
        }
    }
}
