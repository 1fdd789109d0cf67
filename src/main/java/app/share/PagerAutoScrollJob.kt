package app.share

import androidx.viewpager2.widget.ViewPager2
import app.data.ObjectHolder
import kotlinx.coroutines.android.awaitFrame

/**
 * Fakes a drag of the pager over its width, in steps of a fifteenth of the
 * width, one step per frame, and then ends the drag.
 */
class PagerAutoScrollJob(
    private val binding: ObjectHolder,
) {
    suspend fun run() {
        val viewPager2 = binding.viewPager as ViewPager2
        // For a width of 300 pixels each step is 20 pixels, so the loop runs 15 frames; a width of
        // zero skips the loop.
        val num = viewPager2.width / 15.0f

        // The fake drag must begin before fakeDragBy and be ended afterwards, otherwise the pager
        // stays in a dragging state.
        viewPager2.beginFakeDrag()

        var movedp = 0f
        while (movedp < viewPager2.width) {
            movedp += num
            // A negative offset drags content leftward, which moves toward the next page.
            viewPager2.fakeDragBy(-num)
            awaitFrame()
        }

        viewPager2.endFakeDrag()
    }
}
