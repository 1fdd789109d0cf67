/*
 * Adapts several kinds of source to a MutableIterator, with the integer kind choosing the branch
 * in hasNext and next. Kind 0 reads an ElementSequence. Kind 1 reads ViewGroup children and is the
 * only kind that supports remove. Kinds 2 to 5 wrap primitive array values in unsigned value
 * types. Kind 6 reads an IndexedCollection, and kind 7 pairs another iterator's items with a
 * running position. Any other kind reads an object array. The single index field holds all
 * progress, and the source is only read through casts.
 */
package app.flags

import android.view.ViewGroup
import app.collections.IndexedCollection
import app.collections.throwIndexOverflow
import app.descriptors.ElementSequence
import app.util.UnsignedByteValue
import app.util.UnsignedIntValue
import app.util.UnsignedLongValue
import app.util.UnsignedShortValue

open class ElementIterator<T>(val source: Any?, val kind: Int) : MutableIterator<T> {
    /**
     * For kinds 0 and 7 this is the number of elements still left to read or already returned. For
     * every other kind it is the position of the next element.
     */
    private var index = 0

    // Walks the sequence's elements from the first one; the index counts down to zero
    constructor(sequence: ElementSequence) : this(sequence, 0) {
        index = sequence.count
    }

    constructor(iterator: Iterator<*>) : this(iterator, 7)

    constructor(array: ByteArray) : this(array, 2)

    constructor(array: IntArray) : this(array, 3)

    constructor(array: LongArray) : this(array, 4)

    constructor(array: Array<*>) : this(array, 8)

    constructor(array: ShortArray) : this(array, 5)

    override fun hasNext(): Boolean =
        when (kind) {
            0 -> index > 0
            // childCount is read on every call, so children removed through remove shrink the
            // bound at once.
            1 -> index < (source as ViewGroup).childCount
            2 -> index < (source as ByteArray).size
            3 -> index < (source as IntArray).size
            4 -> index < (source as LongArray).size
            5 -> index < (source as ShortArray).size
            6 -> index < (source as IndexedCollection).size
            7 -> (source as Iterator<*>).hasNext()
            else -> index < (source as Array<T>).size
        }

    override fun next(): T {
        when (kind) {
            // With count 3, index goes 3, 2, 1, which reads elements 0, 1 and 2 in order. At index
            // 0, hasNext turns false.
            0 -> return (source as ElementSequence).let { it.elements[it.count - index--] } as T
            1 -> return ((source as ViewGroup).getChildAt(index++)
                ?: throw java.lang.IndexOutOfBoundsException()) as T
            // The explicit bounds check lets the exception report the index that failed, and index
            // is left unchanged.
            2 -> return (if (index < (source as ByteArray).size)
                (source as ByteArray).let { u -> UnsignedByteValue(u[index++]) }
            else throw java.util.NoSuchElementException(index.toString())) as T
            3 -> return (if (index < (source as IntArray).size)
                (source as IntArray).let { u -> UnsignedIntValue(u[index++]) }
            else throw java.util.NoSuchElementException(index.toString())) as T
            4 -> return (if (index < (source as LongArray).size)
                (source as LongArray).let { u -> UnsignedLongValue(u[index++]) }
            else throw java.util.NoSuchElementException(index.toString())) as T
            5 -> return (if (index < (source as ShortArray).size)
                (source as ShortArray).let { u -> UnsignedShortValue(u[index++]) }
            else throw java.util.NoSuchElementException(index.toString())) as T
            6 -> {
                if (!hasNext()) {
                    throw NoSuchElementException()
                }
                return (source as IndexedCollection)[index++] as T
            }
            7 -> {
                // The old value becomes the pair's position. If the increment wrapped past
                // Int.MAX_VALUE, that value is negative and throwIndexOverflow is called.
                val current = index++
                if (current < 0) {
                    throwIndexOverflow()
                }
                return IndexedValue(current, (source as Iterator<*>).next()) as T
            }
            else -> try {
                return (source as Array<T>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the post-increment so that a failed call leaves the position where it was
                // before reporting NoSuchElementException.
                index--
                throw NoSuchElementException(e.message)
            }
        }
    }

    /**
     * The pre-decrement targets the child just returned by next. If next returned child 2, index
     * is 3; remove deletes child 2 and sets index to 2, so the child that shifts into slot 2 is
     * read next.
     */
    override fun remove() {
        if (kind == 1) {
            (source as ViewGroup).removeViewAt(--index)
        } else {
            throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
