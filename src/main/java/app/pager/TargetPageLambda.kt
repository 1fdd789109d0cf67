/*
 * Derives page indices from PagerState on demand; both kinds branch on pager.j.a() and fall back
 * to pager.j() when it is false.
 */
package app.pager

import Q0.b0_2

import kotlin.math.abs
import kotlin.math.min

// Computes a page index from the pager's scroll state; [kind] selects which index.
class TargetPageLambda(val pagerState: PagerState, val kind: Int) :
    kotlin.jvm.internal.Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val pager = pagerState
                val callback = pager.j
                val mode = callback.a()
                // Kind 0 returns s.h() as is, without passing it through pager.i.
                return if (mode) {
                    val beyond = pager.s
                    val value = beyond.h()
                    value
                } else {
                    val fallback = pager.j()
                    fallback
                }
            }

            else -> {
                val pager = pagerState
                val snapshot = pager.j
                val mode = snapshot.a()
                if (!mode) {
                    val fallback = pager.j()
                    return pager.i(fallback)
                }
                val beyond = pager.r
                val value = beyond.h()
                // When r.h() is -1, the page is chosen from the current offset: the threshold is
                // the smaller of p.W(positionThreshold) and half of m(), divided by m(), so 56
                // with m() 400 gives 0.14 and an offset of 0.2 selects d+1 when E is true, else d.
                if (value == -1) {
                    val scrollable = pager.c.e
                    val animOffset = scrollable as b0_2
                    val currentOffset = animOffset.h()
                    val absOffset = abs(currentOffset)
                    val state = min(pager.p.W(PagerThresholds.positionThreshold), pager.m() / 2.0f)
                    val distance = state / pager.m()
                    val minDistance = abs(distance)
                    if (absOffset >= minDistance) {
                        val current = pager.E.value as Boolean
                        val next = if (current) {
                            pager.d + 1
                        } else {
                            pager.d
                        }
                        val apply = next
                        return pager.i(apply)
                    }
                    val fallback = pager.j()
                    val fallback2 = pager.i(fallback)
                    return fallback2
                }
                return pager.i(value)
            }
        }
    }
}
