/*
 * Yields lines one at a time from the reader in ReaderHolder. hasNext reads one line ahead, and
 * next hands that line over.
 */
package lines

import readers.ReaderHolder
import java.io.BufferedReader
import java.util.NoSuchElementException

private class LineIterator(private val reader: ReaderHolder) : Iterator<String> {

    /**
     * Keeps a line read by hasNext but not yet returned; once readLine gives null, endOfStream
     * stops any further reads.
     */
    private var pendingLine: String? = null
    private var endOfStream: Boolean = false

    override fun hasNext(): Boolean {
        if (pendingLine == null && !endOfStream) {
            pendingLine = (reader.content as BufferedReader).readLine()

            if (pendingLine == null) {
                endOfStream = true
            }
        }

        return pendingLine != null
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }

        val line = pendingLine
        pendingLine = null
        return line!!
    }
}
