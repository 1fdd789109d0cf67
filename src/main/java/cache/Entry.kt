/*
 * Holds the request and response times, a TLS flag and the response headers of a cached response,
 * and converts them to and from a serialized form. One constructor copies them from a live okhttp
 * Response. The other consumes them from a D_2 source in the order writeTo emits them to a C_2
 * sink: sent time, received time, TLS flag, header count, then one "name: value" entry per header.
 * Both sides must keep the same field order and count.
 */
package cache

import io.buffer.C_2
import io.buffer.D_2
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

class Entry {
    val sentRequestMillis: Long

    val receivedResponseMillis: Long

    val isTls: Boolean

    /**
     * Both lazies use LazyThreadSafetyMode.NONE and are unsynchronized, so they must not be first
     * read from several threads at once; they touch responseHeaders only on first access, after a
     * constructor has assigned it.
     */
    val cacheControl: Lazy<CacheControl> = lazy(LazyThreadSafetyMode.NONE) {
        CacheControl.parse(responseHeaders)
    }

    val contentType: Lazy<MediaType?> = lazy(LazyThreadSafetyMode.NONE) {
        responseHeaders["Content-Type"]?.toMediaTypeOrNull()
    }

    val responseHeaders: Headers

    constructor(source: D_2) {
        sentRequestMillis = source.D(Long.MAX_VALUE).toLong()
        receivedResponseMillis = source.D(Long.MAX_VALUE).toLong()
        // Any value above zero counts as TLS; writeTo stores 1 or 0.
        isTls = source.D(Long.MAX_VALUE).toInt() > 0
        val responseHeadersLineCount = source.D(Long.MAX_VALUE).toInt()
        val responseHeadersBuilder = Headers.Builder()
        for (i in 0 until responseHeadersLineCount) {
            // Each header line is stored as "name: value"
            val line = source.D(Long.MAX_VALUE)
            // Splits at the first colon, so a value that contains colons stays whole; only the
            // name is trimmed, and a line with no colon throws IllegalArgumentException.
            val index = line.indexOf(':')
            require(index != -1) { "Unexpected header: $line" }
            responseHeadersBuilder.addUnsafeNonAscii(
                line.substring(0, index).trim(),
                line.substring(index + 1)
            )
        }
        responseHeaders = responseHeadersBuilder.build()
    }

    constructor(response: Response) {
        sentRequestMillis = response.sentRequestAtMillis
        receivedResponseMillis = response.receivedResponseAtMillis
        // okhttp sets a handshake only for TLS connections.
        isTls = response.handshake != null
        responseHeaders = response.headers
    }

    fun writeTo(sink: C_2) {
        sink.t0(sentRequestMillis)
            .R(10)
        sink.t0(receivedResponseMillis)
            .R(10)
        sink.t0(if (isTls) 1L else 0L)
            .R(10)
        // The count precedes the headers so the reading constructor knows how many entries to
        // consume; 3 headers write 3 followed by three entries.
        sink.t0(responseHeaders.size.toLong())
            .R(10)
        for (i in 0 until responseHeaders.size) {
            sink.Z(responseHeaders.name(i))
                .Z(": ")
                .Z(responseHeaders.value(i))
                .R(10)
        }
    }
}
