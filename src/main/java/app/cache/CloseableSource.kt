/*
 * Wraps an optional BufferedSource as a DecodeSource. close and getFile both synchronize on the
 * instance and share the closed flag, so any getFile after close throws IllegalStateException.
 */
package app.cache

import app.media.MediaUtils
import io.buffer.BufferedSource
import io.buffer.FileSystems
import kotlin.jvm.functions.Function0
import util.Utils

class CloseableSource(
    private val file: BufferedSource?,
    function: Function0<*>,
    private val owner: MediaUtils
) : DecodeSource() {

    var closed = false

    @Synchronized
    override fun close() {
        // Set even when there is no file, so later getFile calls still fail.
        closed = true
        val source = this.file
        if (source != null) {
            // Any error raised while closing is swallowed.
            Utils.closeQuietly(source)
        }
    }

    override fun getOwner(): MediaUtils = owner

    @Synchronized
    override fun getFile(): BufferedSource {
        if (closed) throw IllegalStateException("closed")
        val source = file
        if (source == null) {
            // No backing file exists to reopen, so this path always fails.
            val fileSystem = FileSystems.DEFAULT
            fileSystem.openSource(null!!)
            throw NullPointerException()
        }
        return source
    }
}
