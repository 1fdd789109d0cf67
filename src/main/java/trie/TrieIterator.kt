package trie

import bits.BitOps

/**
 * Iterator over the leaf buffers of a trie. [path] holds the node of every level on the way to the
 * current element. [atLast] is set while the iterator stands at [size].
 *
 * @param root
 *     Root buffer of the tree
 * @param index
 *     Index of the first element
 * @param size
 *     Index up to which elements are iterated
 * @param height
 *     Depth of the tree
 */
internal class TrieIterator(
    root: Array<Any?>,
    index: Int,
    size: Int,
    @JvmField var height: Int
) : IndexedIterator(index, size) {
    @JvmField var atLast = index == size
    /**
     * One slot per level; slot 0 is the root and slot height - 1 the leaf buffer of the current
     * element.
     */
    @JvmField var path = Array<Any?>(height) { null }

    init {
        // Initialize path to correct position
        path[0] = root
        // When starting at size there is no element there, so the path is built for index - 1, the
        // last element.
        fillPath(index - if (atLast) 1 else 0, 1)
    }

    /**
     * Returns the element at the current [index], read from the leaf buffer at the end of [path].
     */
    fun currentElement(): Any? {
        // The low five bits select the slot in a 32-wide leaf; e.g. index 70 reads slot 6.
        val firstArray = index and 0x1f
        return (path[height - 1] as Array<Any?>)[firstArray]
    }

    /**
     * Fills [path] from level [firstDiff] down to the leaf level with the nodes leading to [index].
     */
    fun fillPath(index: Int, firstDiff: Int) {
        // Each level below firstDiff consumes five more bits; with height 3 and firstDiff 1 the
        // first shift is 10.
        var shift = (height - firstDiff) * 5
        for (level in firstDiff until height) {
            val child = (path[level - 1] as Array<Any?>)[BitOps.indexSegment(index, shift)]
            path[level] = child
            shift -= 5
        }
    }

    /**
     * Updates [path] after [index] moved by one. Starting at the leaf level, every level whose
     * segment of [index] equals [wrappedSegment] has wrapped around; the nodes below the first
     * level that did not wrap are loaded again.
     *
     * @param wrappedSegment Segment value that marks a wrapped level (0 moving forward, 31 moving back)
     */
    fun shiftPath(wrappedSegment: Int) {
        var firstDiff = 0
        // Counts trailing wrapped segments; moving forward from 31 to 32 the leaf segment is 0, so
        // one level is reloaded.
        while (BitOps.indexSegment(index, firstDiff) == wrappedSegment) {
            firstDiff += 5
        }

        // Level of [path] above the wrapped ones; level 0 holds the root
        val actualLevel = height - 1 - (firstDiff / 5)

        // Reload the nodes of the wrapped levels
        if (firstDiff > 0) fillPath(index, actualLevel + 1)
    }

    /**
     * Returns the current element and moves forward. Reaching [size] sets [atLast].
     */
    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()

        // Current element of the trie
        val current: Any? = currentElement()

        index++
        if (index == size) {
            // No element exists at size, so path stays on the last leaf and previous() can reuse
            // it.
            atLast = true
        } else {
            shiftPath(0)
        }
        return current
    }

    /**
     * Moves back and returns the element there. Leaving [size] clears [atLast] without changing
     * [path].
     */
    override fun previous(): Any? {
        if (!hasPrevious()) throw NoSuchElementException()
        index--

        if (atLast) {
            // Path still points at the leaf of size - 1, which is the new index, so no shift is
            // needed.
            atLast = false
            return currentElement()
        }

        // Moving back, a segment of 31 means that level just wrapped from 0.
        shiftPath(31)
        return currentElement()
    }
}
