package mobi.cylerix.photoplace.viewpager.api

import androidx.viewpager.widget.ViewPager

/**
 * Page change listener that remembers the scroll state and the previous and current positions,
 * and hands both sides of each change to its subclass.
 */
abstract class OnPageChangeListenerAdapter : ViewPager.OnPageChangeListener {

    var state = ViewPager.SCROLL_STATE_IDLE
        private set
    var position = 0
        private set
    var oldPosition = 0
        private set

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The previous position becomes oldPosition; a swipe from 2 to 3 hands (2, 3) to the
        // subclass.
        oldPosition = this.position
        this.position = position
        onPageSelected(oldPosition, position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        val oldState = this.state
        // A new scroll starts from the page shown now, so a scroll that settles back on it
        // leaves oldPosition equal to position.
        if (oldState == ViewPager.SCROLL_STATE_IDLE) {
            oldPosition = position
        }
        // Stored before the subclass hook runs, so the hook can read the new state from the
        // property as well as the argument.
        this.state = state
        onPageScrollStateChanged(oldState, state)
    }

    open fun onPageSelected(oldPosition: Int, newPosition: Int) {
    }

    open fun onPageScrollStateChanged(oldState: Int, newState: Int) {
    }
}
