/*
 * Adapts an OutputStream to one of two targets, chosen by kind. With kind 1, writes go into a
 * BufferedSink's buffer, complete segments are emitted after each write, and writes throw once the
 * sink is closed. With kind 0, array writes go to an AdButton, and single-byte writes are routed
 * through that array path. For kind 0, close, flush and toString fall back to the OutputStream
 * defaults.
 */
package ads.tasks

import java.io.IOException
import java.io.OutputStream
import sinks.BufferedSink

class WrappedOutputStream(
    val source: Any,
    val kind: Int
) : OutputStream() {

    override fun close() {
        when (kind) {
            1 -> (source as BufferedSink).close()
            else -> super.close()
        }
    }

    override fun flush() {
        when (kind) {
            1 -> {
                val sink = source as BufferedSink
                // Flushing an already closed sink is skipped without error, while writes to it
                // throw.
                if (!sink.isClosed) {
                    sink.flush()
                }
            }

            else -> super.flush()
        }
    }

    override fun toString(): String {
        return when (kind) {
            1 -> (source as BufferedSink).toString() + ".outputStream()"
            else -> super.toString()
        }
    }

    override fun write(value: Int) {
        when (kind) {
            // Wraps the byte in a one-element array, so kind 0 has a single write path through the
            // AdButton.
            0 -> write(byteArrayOf(value.toByte()), 0, 1)
            else -> {
                val sink = source as BufferedSink
                if (sink.isClosed) {
                    throw IOException("closed")
                }
                sink.buffer.writeByte(value.toByte().toInt())
                sink.emitCompleteSegments()
            }
        }
    }

    override fun write(data: ByteArray, offset: Int, length: Int) {
        when (kind) {
            // The AdButton call takes offset and length before the array, unlike this method's
            // parameter order.
            0 -> (source as AdButton).write(offset, length, data)
            else -> {
                val sink = source as BufferedSink
                if (sink.isClosed) {
                    throw IOException("closed")
                }
                sink.buffer.write(data, offset, length)
                // Runs after every write, so data can move on from the buffer without waiting for
                // flush.
                sink.emitCompleteSegments()
            }
        }
    }
}
