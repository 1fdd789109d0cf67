/*
 * An Iterable whose kind tag decides how each iterator() call builds a new iterator from the
 * stored source.
 */
package app.flags

import app.descriptors.ElementSequence

class IterableSource(val source: Any?, val kind: Int) : Iterable<Any?> {
    constructor(iteratorFactory: () -> Iterator<Any?>) : this(iteratorFactory, 2)

    override fun iterator(): Iterator<Any?> =
        when (kind) {
            0 -> ElementIterator<Any?>(source as ElementSequence)
            1 -> (source as Array<Any?>).iterator()
            // The factory is called again on every iterator() call, so each pass starts fresh and
            // yields IndexedValue pairs.
            2 -> ElementIterator<Any?>((source as () -> Iterator<Any?>)())
            else -> kotlin.text.c_2(source as kotlin.text.d_2)
        }
}
