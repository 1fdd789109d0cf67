/*
 * Moves the pager to page by first calling pager.v.h(), resolving page through pager.i, writing
 * that index into state.d and state.g with a zero offset in state.e, clearing state.f, and then
 * calling k() on pager.w's value when one is set.
 */
package app.pager

import Q0.b0_2
import Q0.c0_2

// Suspending block that moves the pager to [page] with a zero page offset.
class ScrollToPageSuspend(
    val pagerState: PagerStateImpl,
    val page: Int
) : suspend (v0.N_2) -> Unit {

    override suspend fun invoke(receiver: v0.N_2) {
        val pager: PagerState = pagerState
        pager.v.h()
        val fraction = 0.0f
        val low = -0.5f
        val high = 0.5f
        if (!(low <= 0.0f.toDouble() && 0.0f.toDouble() <= high)) {
            throw IllegalArgumentException(
                "pageOffsetFraction $fraction is not within the range $low to $high"
            )
        }
        val targetPage = pager.i(page)
        val state = pager.c
        val animState = state.d
        (animState as c0_2).i(targetPage)
        (state.g as A0.I_2).a(targetPage)
        (state.e as b0_2).i(fraction)
        state.f = null
        val item = pager.w.value as B1.F_2?
        item?.k()
    }
}
