/*
 * Enlarges a badge toggle when it is checked and shows the date stored in its tag.
 */
package app.badges

import android.widget.CompoundButton
import request.BadgeDetailBinding

class BadgeCheckChangeListener(
    private val size: Float,
    private val binding: BadgeDetailBinding,
    private val owner: BadgeDetailDialog
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // For size 40, checked gives a 60 px square with text 12, and unchecked gives 40 px with
        // text 8.
        val width = if (checked) size * 1.5f else size
        val sizeInt = width.toInt()
        button.width = sizeInt
        button.height = sizeInt
        button.textSize = if (checked) 12f else 8f

        if (checked) {
            binding.dateView.text = owner.dateFormat.format(button.tag as Long)
        }
    }
}
