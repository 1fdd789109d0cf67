/*
 * Removes a given TagChip from the chip group of the component container it was created with. Both
 * variant values lead to the same removal.
 */
package app.map

import com.google.android.material.chip.ChipGroup
import views.ComponentContainer
import widget.TagChip

class TagRemover(
    private val postViews: ComponentContainer,
    private val variant: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The cast fails with ClassCastException for anything that is not a TagChip, before any
        // view is touched.
        value as TagChip
        when (variant) {
            0 -> {
                (postViews.tagGroup as ChipGroup).removeView(value)
            }

            else -> {
                (postViews.tagGroup as ChipGroup).removeView(value)
            }
        }
        return Unit
    }
}
