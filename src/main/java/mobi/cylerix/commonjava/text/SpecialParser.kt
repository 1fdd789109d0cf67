/*
 * Turns ratio text such as "16:9" or "1.5" into one positive float, and returns 0 for empty,
 * unparsable or non-positive input.
 */
package mobi.cylerix.commonjava.text

object SpecialParser {
    fun parseDimensionRatio(ratio: String): Float {
        var ratioValue = 0f
        if (ratio.isNotEmpty()) {
            val ratioString = ratio
            val wx: String?
            val wy: String?
            val ratioStringLength: Int = ratioString.length
            val colonSymbolIndex: Int = ratioString.indexOf(':')
            // The range leaves out the last index, so "16:" goes to the single-number branch,
            // where the colon makes toFloat fail and gives 0; a leading colon leaves an empty
            // numerator and also gives 0.
            if (colonSymbolIndex in 0 until ratioStringLength - 1) {
                wy = ratioString.substring(0, colonSymbolIndex)
                wx = ratioString.substring(colonSymbolIndex + 1)
                if (wy.isNotEmpty() && wx.isNotEmpty()) {
                    ratioValue = try {
                        // The part before the colon is the numerator, so "16:9" gives 16/9, about
                        // 1.78.
                        wy.toFloat() / wx.toFloat()
                    } catch (e: NumberFormatException) {
                        0.0f
                    }
                }
            } else {
                wy = ratioString.substring(0)
                if (wy.isNotEmpty()) {
                    ratioValue = try {
                        wy.toFloat()
                    } catch (e: NumberFormatException) {
                        0.0f
                    }
                }
            }
            // Negative results and the NaN from "0:0" both fail the > 0 test and become 0; for
            // example "-2" gives 0.
            ratioValue = if (ratioValue > 0.0f) {
                ratioValue
            } else {
                0.0f
            }
        }
        return ratioValue
    }

}
