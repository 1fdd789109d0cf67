package app.collections

import collections.ArrayAccess
import collections.BaseList
import java.io.Serializable

/**
 * Read-only list view over an enum's constants, indexed by ordinal; serialization stores only the
 * enum class.
 */
class EnumEntriesList<T : Enum<T>>(@JvmField val entries: Array<T>) : BaseList<T>(0), TrackedList<T>, Serializable {

    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        // An enum constant sits at its own ordinal, so one lookup decides membership.
        val target = ArrayAccess.elementOrNull(element.ordinal, entries)
        return target === element
    }

    override fun get(index: Int): T {
        // Rejects indexes outside 0 until size, so callers never read past the array.
        BaseList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // Yields null when the ordinal falls outside the array, and then the identity check below
        // fails.
        val target = ArrayAccess.elementOrNull(ordinal, entries)
        // Identity comparison, so a constant whose ordinal is in range but that is not this
        // array's entry still reports -1.
        if (target === element) {
            return ordinal
        }
        return -1
    }

    // Enum constants are unique, so the last index is the only index.
    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }

    // Serialized as the enum class only; the entries are rebuilt on deserialization.
    private fun writeReplace(): Any {
        return EnumEntriesSerialized(entries)
    }
}
