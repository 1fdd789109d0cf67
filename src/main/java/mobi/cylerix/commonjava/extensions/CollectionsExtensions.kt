package mobi.cylerix.commonjava.extensions

/**
 * Compares the extracted value with equals. With safely set, a miss returns 0, which looks the
 * same as a match on the first element.
 */
fun <E, T> Iterable<E>.indexOfFirst(predicate: (E) -> T,
                                    value: T,
                                    safely: Boolean = true): Int {
    for ((i, item) in this.withIndex()) if (predicate(item) == value) return i

    // when predicate is not found in array
    if (safely) return 0 // index zero

    return -1
}

/**
 * Scans every element and keeps the last match. With safely set, a miss returns count() - 1, which
 * is -1 for an empty iterable.
 */
fun <E, T> Iterable<E>.indexOfLast(predicate: (E) -> T,
                                   value: T,
                                   safely: Boolean = true): Int {
    var temp = -1
    // The whole iterable is walked even after a match, because a later element may also match.
    for ((i, item) in this.withIndex()) if (predicate(item) == value) temp = i

    if (temp != -1) return temp

    // when predicate is not found in array
    if (safely) return (this.count() - 1) // last index

    return -1
}

/**
 * Returns index of first element matching a predicate or [defaultValue] if such element was not found.
 */
fun <E, T> Iterable<E>.indexOfFirstOrDefault(extractor: (E) -> T, value: T, defaultValue: Int = 0): Int {
    for ((index, element) in this.withIndex())
        if (extractor(element) == value)
            return index

    return defaultValue
}

/**
 * Returns index of last element matching a predicate or [defaultValue] if such element was not found.
 */
fun <E, T> Iterable<E>.indexOfLastOrDefault(extractor: (E) -> T, value: T, defaultValue: Int = count()): Int {
    var temp = -1
    for ((index, element) in this.withIndex())
        if (extractor(element) == value)
            temp = index

    return if (temp != -1) temp else defaultValue
}
