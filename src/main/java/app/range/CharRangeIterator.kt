/*
 * Yields chars from start to end inclusive, advancing by step, which may be negative to count
 * downward.
 */
package app.range

import Qc.v_2
import java.util.NoSuchElementException

class CharRangeIterator(start: Char, end: Char, step: Int) : v_2(0) {
    val end: Int = end.toInt()
    val step: Int = step
    /**
     * Example: 'a', 'e', step 2 yields a, c, e. Iteration stops only when next lands exactly on
     * end.
     */
    var more: Boolean = if (step > 0) start <= end else start >= end
    /**
     * An empty range parks next at end with more false, so a() throws at once.
     */
    var next: Int = if (this.more) start.toInt() else this.end

    override fun hasNext(): Boolean = more

    override fun a(): Char {
        val value: Int = next
        if (value == end) {
            if (!more) throw NoSuchElementException()
            more = false
        } else {
            next = value + step
        }
        return value.toChar()
    }
}
