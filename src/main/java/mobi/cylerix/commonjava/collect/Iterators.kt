/*
 * Builds endless iterators that restart from the beginning of their source once it is used up.
 * Each restart asks the iterable or list for a fresh iterator, so changes to the source show up on
 * the next pass. Iteration ends only when the source is empty, in which case hasNext is false and
 * next throws NoSuchElementException.
 */
package mobi.cylerix.commonjava.collect

object Iterators {

    fun <T> cycle(iterable: Iterable<T>): Iterator<T> {
        return object : Iterator<T> {
            internal var iterator: Iterator<T> = iterable.iterator()
            override fun hasNext(): Boolean {
                // True when the current pass has items left or a new pass would yield at least
                // one.
                return iterator.hasNext() || iterable.iterator().hasNext()
            }

            override fun next(): T {
                if (!iterator.hasNext()) {
                    iterator = iterable.iterator()
                    if (!iterator.hasNext())
                        throw NoSuchElementException()
                }
                return iterator.next()
            }

        }
    }

    fun <T> cycle(vararg t: T): Iterator<T> {
        return cycle(t.asIterable())
    }

    @JvmOverloads
    fun <T> cycleWithIndex(
        iterable: Iterable<T>,
        startIndex: Int = 0,
    ): Iterator<IndexedValue<T>> {
        return object : Iterator<IndexedValue<T>> {
            /**
             * Indices come from withIndex, so they restart at 0 on every pass rather than counting
             * total steps.
             */
            internal var iterator: Iterator<IndexedValue<T>> = iterable.withIndex().iterator()

            /**
             * Skips startIndex elements by calling next, so a start past the end wraps: startIndex
             * 5 on three items begins at index 2. Any positive start on an empty iterable throws.
             */
            init {
                for (i in 0 until startIndex)
                    next()
            }

            override fun hasNext(): Boolean {
                return iterator.hasNext() || iterable.iterator().hasNext()
            }

            override fun next(): IndexedValue<T> {
                if (!iterator.hasNext()) {
                    iterator = iterable.withIndex().iterator()
                    if (!iterator.hasNext())
                        throw NoSuchElementException()
                }
                return iterator.next()
            }

        }
    }

    @JvmOverloads
    fun <T> cycleList(
        list: List<T>,
        startIndex: Int = 0,
    ): ListIterator<T> {
        return object : ListIterator<T> {
            /**
             * Starts at startIndex, which must lie in 0..list.size as listIterator requires.
             */
            internal var listIterator: ListIterator<T> = list.listIterator(startIndex)

            override fun hasNext(): Boolean {
                return listIterator.hasNext() || list.listIterator().hasNext()
            }

            override fun hasPrevious(): Boolean {
                return listIterator.hasPrevious() || list.listIterator(list.size).hasPrevious()
            }

            override fun next(): T {
                if (!listIterator.hasNext()) {
                    listIterator = list.listIterator()
                    if (!listIterator.hasNext())
                        throw NoSuchElementException()
                }
                return listIterator.next()
            }

            override fun nextIndex(): Int {
                // Wraps the position into range: at the end of a three-item list, nextIndex 3
                // becomes 0.
                return listIterator.nextIndex().rem(list.size)
            }

            override fun previous(): T {
                if (!listIterator.hasPrevious()) {
                    listIterator = list.listIterator(list.size)
                    if (!listIterator.hasPrevious())
                        throw NoSuchElementException()
                }
                return listIterator.previous()
            }

            override fun previousIndex(): Int {
                // Adding list.size before the second rem turns a negative remainder positive: at
                // the start of three items, previousIndex -1 gives (-1 + 3) rem 3 = 2.
                return (listIterator.previousIndex().rem(list.size) + list.size).rem(list.size)
            }
        }
    }
}
