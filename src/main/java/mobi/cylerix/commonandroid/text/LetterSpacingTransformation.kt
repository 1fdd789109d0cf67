/*
 * Spreads the letters of a text apart by putting a space between each pair of characters and
 * stretching every such space with a ScaleXSpan of letterSpacing times 4.3. With letterSpacing of
 * zero or less, the input comes back unchanged.
 */
package mobi.cylerix.commonandroid.text

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ScaleXSpan

/**
 * This method adds to the text a [ScaleXSpan] with the letter spacing factor.
 */
class LetterSpacingTransformation(private val letterSpacing: Float) : TextTransformation {

    override fun transform(toTransform: CharSequence): CharSequence {
        var spacedText: CharSequence = toTransform
        if (letterSpacing > 0) {
            val actionTextBuilder = StringBuilder()
            for (i in toTransform.indices) {
                actionTextBuilder.append(toTransform[i])
                if (i + 1 < toTransform.length) {
                    actionTextBuilder.append(" ")
                }
            }
            spacedText = SpannableString(actionTextBuilder.toString())
            if (actionTextBuilder.toString().length > 1) {
                // The inserted spaces sit at the odd indices, so "abc" becomes "a b c" with spans
                // on indices 1 and 3. A single character gets no space and no span.
                var j = 1
                while (j < actionTextBuilder.toString().length) {
                    (spacedText as SpannableString).setSpan(
                        ScaleXSpan((letterSpacing) * 4.3f),
                        j,
                        j + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    j += 2
                }
            }
        }
        return spacedText
    }
}
