/*
 * A list that tells registered observers about each insertion, removal and replacement after
 * ArrayList has applied it. Observers are kept in registration order without duplicates and called
 * in that order, each receiving the list, the start position and the item count of the change.
 */
package mobi.cylerix.commonjava.collect

import java.util.ArrayList

class ObservableArrayList<T> : ArrayList<T>, ObservableList<T> {

    private val listeners: MutableList<ObservableList.Observer<in ObservableList<T>>> = arrayListOf()

    override val size: Int
        get() = super.size

    constructor() : super()

    constructor(c: MutableCollection<out T>) : super(c)

    constructor(initialCapacity: Int) : super(initialCapacity)

    /**
     * Registering an observer twice is a no-op, so each is notified once per change.
     */
    override fun addObserver(observer: ObservableList.Observer<in ObservableList<T>>) {
        if (listeners.contains(observer).not()) {
            listeners.add(observer)
        }
    }

    override fun removeObserver(observer: ObservableList.Observer<in ObservableList<T>>) {
        if (listeners.contains(observer)) {
            listeners.remove(observer)
        }
    }

    override fun removeAllObservers() {
        listeners.clear()
    }

    override fun add(element: T): Boolean {
        val ret = super.add(element)
        for (listener in listeners) {
            // The new element sits at the end, so its position is size - 1 after the add.
            listener.onItemRangeInserted(this, size - 1, 1)
        }
        return ret
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        for (listener in listeners) {
            listener.onItemRangeInserted(this, index, 1)
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val ret = super.addAll(elements)
        for (listener in listeners) {
            // Start is computed after the append: 5 items plus 3 gives start 5 and count 3. An
            // empty collection still notifies, with a count of zero.
            listener.onItemRangeInserted(this, size - elements.size, elements.size)
        }
        return ret
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val ret = super.addAll(index, elements)
        for (listener in listeners) {
            listener.onItemRangeInserted(this, index, elements.size)
        }
        return ret
    }

    override fun remove(element: T): Boolean {
        // Looked up before removal, since afterwards the element may no longer be found; it is the
        // first match, the one ArrayList removes.
        val index = indexOf(element)
        val hasRemoved = super.remove(element)
        if (hasRemoved) {
            for (listener in listeners) {
                listener.onItemRangeRemoved(this, index, 1)
            }
        }
        return hasRemoved
    }

    override fun removeAt(index: Int): T {
        // If index is out of range, super throws first and no observer is called.
        val ret = super.removeAt(index)
        for (listener in listeners) {
            listener.onItemRangeRemoved(this, index, 1)
        }
        return ret
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        val deleted = toIndex - fromIndex
        if (deleted > 0) {
            for (listener in listeners) {
                listener.onItemRangeRemoved(this, fromIndex, toIndex - fromIndex)
            }
        }
    }

    override fun clear() {
        // Captured before clearing, since size reads zero afterwards; clearing an empty list sends
        // nothing.
        val size = size
        super.clear()
        if (size > 0) {
            for (listener in listeners) {
                listener.onItemRangeRemoved(this, 0, size)
            }
        }
    }

    override fun set(index: Int, element: T): T {
        val ret = super.set(index, element)
        for (listener in listeners) {
            listener.onItemRangeChanged(this, index, 1)
        }
        return ret
    }
}
