/*
 * Chooses where a RecyclerView comes to rest after a scroll or fling, checking e() before d() to
 * pick which direction to work in. findTargetSnapPosition stores the fling velocity in
 * pendingFlingDirection and finds the current item through findSnapView and findCenterView. It
 * then adds a jump estimated from the fling distance divided by the average attached item size.
 * calculateDistanceToFinalSnap gives the pixel offset that puts the chosen view's start at the
 * reference edge, or, for the last item, usually its end at the end padding. Each helper field is
 * cached and rebuilt only when the layout manager passed in differs from the one it was built
 * with.
 */
package snap

import app.work.OpenHelperDelegate
import android.graphics.PointF
import android.view.View
import androidx.recyclerview.widget.N_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.x0_2

/**
 * Snap helper working best with
 * layout managers that support paging with all element being the same size.
 *
 *
 * This snap helper works with uniform sized lists containing items of the same size.
 */
class PagingSnapHelper : x0_2() {
    /**
     * Helper used only for fling estimates when e() is true; findTargetSnapPosition replaces it
     * whenever it was built for a different layout manager instance.
     */
    @JvmField
    var verticalFlingHelper: N_2? = null
    @JvmField
    var horizontalFlingHelper: N_2? = null
    /**
     * Helper for snap distances and center-view lookups when d() is true; getHorizontalHelper
     * rebuilds it when the layout manager differs.
     */
    @JvmField
    var horizontalHelper: N_2? = null
    @JvmField
    var verticalHelper: N_2? = null
    /**
     * Signed velocity of the most recent fling, written by findTargetSnapPosition and read by
     * findCenterView, so a later findSnapView call still sees the last fling's sign; zero when
     * neither e() nor d() was true.
     */
    @JvmField
    var pendingFlingDirection = 0

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Both entries start at zero, so out[1] stays zero when e() is false.
        val out = IntArray(2)

        // Calculate the distance at which the targetView should be snapped to
        if (layoutManager.d()) {
            // The last adapter position is aligned by its end at the end padding, unless it is
            // larger than the total space, in which case its start goes to the start padding; an
            // end of 1100 with end after padding 1000 gives 100.
            if (RecyclerView.LayoutManager.G(targetView) == layoutManager.B() - 1) {
                val helper = getHorizontalHelper(layoutManager)
                var start: Int
                var reference: Int
                if (helper.getDecoratedMeasurement(targetView) > helper.getTotalSpace()) {
                    start = helper.getDecoratedStart(targetView)
                    reference = helper.getStartAfterPadding()
                } else {
                    start = helper.getDecoratedEnd(targetView)
                    reference = helper.getEndAfterPadding()
                }
                out[0] = start - reference
            } else {
                val helper = getHorizontalHelper(layoutManager)
                // Other items put their decorated start at D() of the helper's layout manager; a
                // start of 250 with D() of 16 gives 234.
                out[0] = helper.getDecoratedStart(targetView) -
                        (helper.layoutManager as RecyclerView.LayoutManager).D()
            }
        } else {
            out[0] = 0
        }
        if (layoutManager.e()) {
            if (RecyclerView.LayoutManager.G(targetView) == layoutManager.B() - 1) {
                val helper = getVerticalHelper(layoutManager)
                var start: Int
                var reference: Int
                if (helper.getDecoratedMeasurement(targetView) > helper.getTotalSpace()) {
                    start = helper.getDecoratedStart(targetView)
                    reference = helper.getStartAfterPadding()
                } else {
                    start = helper.getDecoratedEnd(targetView)
                    reference = helper.getEndAfterPadding()
                }
                out[1] = start - reference
            } else {
                val helper = getVerticalHelper(layoutManager)
                out[1] = helper.getDecoratedStart(targetView) -
                        (helper.layoutManager as RecyclerView.LayoutManager).F()
            }
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager.e()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager))
        } else if (layoutManager.d()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager))
        }
        return null
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // Stored before any early return so that findCenterView, reached below through
        // findSnapView, already sees this fling's sign.
        pendingFlingDirection =
            if (layoutManager.e()) velocityY else if (layoutManager.d()) velocityX else 0
        // Without a scroll vector the direction in which positions increase cannot be known, so no
        // target is chosen.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }
        val itemCount: Int = layoutManager.B()
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        val currentView = findSnapView(layoutManager)
            ?: return RecyclerView.NO_POSITION
        val currentPosition = RecyclerView.LayoutManager.G(currentView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        // A negative component of the vector toward the last item flips the jump's sign, so pixel
        // travel maps onto position order.
        val vectorForEnd: PointF = (layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider)
            .computeScrollVectorForPosition(itemCount - 1)
            ?: // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION
        var vDeltaJump = 0
        if (layoutManager.d()) {
            // Uses identity comparison, so a helper built for another layout manager instance is
            // replaced before estimating.
            if (horizontalFlingHelper == null || horizontalFlingHelper!!.layoutManager as RecyclerView.LayoutManager !== layoutManager) {
                horizontalFlingHelper = N_2(layoutManager, 0)
            }
            vDeltaJump = estimateNextPositionDiffForFling(
                layoutManager, horizontalFlingHelper!!,
                velocityX, 0
            )
            if (vectorForEnd.x < 0) {
                vDeltaJump = -vDeltaJump
            }
        }
        var hDeltaJump = 0
        if (layoutManager.e()) {
            if (verticalFlingHelper == null || verticalFlingHelper!!.layoutManager as RecyclerView.LayoutManager !== layoutManager) {
                verticalFlingHelper = N_2(layoutManager, 1)
            }
            hDeltaJump = estimateNextPositionDiffForFling(
                layoutManager, verticalFlingHelper!!,
                0, velocityY
            )
            if (vectorForEnd.y < 0) {
                hDeltaJump = -hDeltaJump
            }
        }
        // Only one jump is used, the e() one taking priority, in the same order as findSnapView.
        val deltaJump = if (layoutManager.e()) hDeltaJump else vDeltaJump
        // A fling too short to round to at least one item returns NO_POSITION instead of a target.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION
        }
        // Clamped to the list bounds: current 9, jump 3 and 10 items give 12, clamped to 9.
        var targetPos = currentPosition + deltaJump
        if (targetPos < 0) {
            targetPos = 0
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1
        }
        return targetPos
    }

    fun estimateNextPositionDiffForFling(
        layoutManager: RecyclerView.LayoutManager,
        helper: OpenHelperDelegate,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Runs the scroller's fling from the origin with unbounded limits, so its final X and Y
        // are the travel distance alone.
        mGravityScroller.fling(
            0,
            0,
            velocityX,
            velocityY,
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            Int.MIN_VALUE,
            Int.MAX_VALUE
        )
        val distances = intArrayOf(mGravityScroller.getFinalX(), mGravityScroller.getFinalY())
        // Average distance per child, measured over the attached children
        val childCount: Int = layoutManager.v()
        // Stays at one pixel per item when no attached child has a position or the children span
        // zero pixels.
        var deltaThreshold = 1.0f
        if (childCount != 0) {
            var minPosView: View? = null
            var maxPosView: View? = null
            var minPos = Int.MAX_VALUE
            var maxPos = Int.MIN_VALUE
            // Children are scanned for the lowest and highest adapter positions, with unpositioned
            // children skipped, rather than trusting child order.
            for (i in 0 until childCount) {
                val child = layoutManager.u(i)
                val position = RecyclerView.LayoutManager.G(child)
                if (position == RecyclerView.NO_POSITION) {
                    continue
                }
                if (position < minPos) {
                    minPosView = child
                    minPos = position
                }
                if (position > maxPos) {
                    maxPosView = child
                    maxPos = position
                }
            }
            if (minPosView != null && maxPosView != null) {
                val start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView))
                val distance = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView)) - start
                if (distance != 0) {
                    // Average item size over the span: positions 4 to 7 covering pixels 0 to 800
                    // give 800 / 4 = 200.
                    deltaThreshold = distance * 1.0f / (maxPos - minPos + 1)
                }
            }
        }
        if (deltaThreshold <= 0) {
            return 0
        }
        // The larger component decides, since callers pass zero for the other velocity; 450 pixels
        // at 200 per item rounds to 2.
        val distance =
            if (Math.abs(distances[0]) > Math.abs(distances[1])) distances[0] else distances[1]
        return Math.round(distance / deltaThreshold)
    }

    fun findCenterView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OpenHelperDelegate
    ): View? {
        val childCount: Int = layoutManager.v()
        if (childCount == 0) {
            return null
        }
        // A single child is returned without measuring anything.
        if (childCount == 1) {
            return layoutManager.u(0)
        }
        var closestChild: View? = null
        // The reference point is the start after padding, and each child is measured by its
        // decorated start.
        val center: Int = helper.getStartAfterPadding()
        var absClosest = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = layoutManager.u(i) ?: continue
            val childCenter = helper.getDecoratedStart(child)
            val absDistance = Math.abs(childCenter - center)

            /** if child start is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                // Only a strictly smaller distance wins, so on a tie the earlier child is kept.
                absClosest = absDistance
                closestChild = child
            } else if (pendingFlingDirection > 0 && RecyclerView.LayoutManager.G(child) + 1 == layoutManager.B()) {
                // with a positive fling direction, prefer the last item when its end is closer
                val rightEdge = helper.getDecoratedEnd(child)
                // For the last item during a positive fling, its end distance is compared with the
                // best start distance so far; a win replaces the child but leaves absClosest
                // unchanged, so a later child nearer by start can still take over.
                val absDistanceEnd = Math.abs(rightEdge - helper.getEndAfterPadding())
                if (absDistanceEnd < absClosest) {
                    closestChild = child
                }
            }
        }
        return closestChild
    }

    fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OpenHelperDelegate {
        // Rebuilt when the cached helper's layout manager is not equal to the argument; 1 is
        // passed here and 0 in getHorizontalHelper.
        if (verticalHelper == null || verticalHelper!!.layoutManager as RecyclerView.LayoutManager != layoutManager) {
            verticalHelper = N_2(layoutManager, 1)
        }
        return verticalHelper!!
    }

    fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OpenHelperDelegate {
        if (horizontalHelper == null || horizontalHelper!!.layoutManager as RecyclerView.LayoutManager != layoutManager) {
            horizontalHelper = N_2(layoutManager, 0)
        }
        return horizontalHelper!!
    }
}
