/*
 * Exposes token-checked entry points to JavaScript in a WebView. A call whose token differs from
 * host.token returns at once, or returns "[]". Incoming batches go to BridgeHost.messageHandler,
 * and outgoing ones are pulled from host.pending.
 */
package ads.container

import android.webkit.JavascriptInterface
import org.json.JSONArray
import app.wrapper.WrappedValue

internal abstract class JsBridge(@JvmField val host: BridgeHost) {
    @JavascriptInterface
    fun dispatch_messages(messages: String, token: String) {
        // A mismatched token is dropped silently, and no error reaches the script.
        if (token != host.token) return
        BridgeHost.messageHandler(host, messages)
    }

    @JavascriptInterface
    fun enable_reverse_messaging(token: String) {
        if (token != host.token) return
        host.reverseMessaging = true
    }

    /**
     * Returns the queued messages, or "[]" while messages are disabled, and empties the queue.
     */
    @JavascriptInterface
    fun pull_messages(token: String): String {
        if (token != host.token) return "[]"

        // The length check and the reset of pending run together under host.lock.
        synchronized(host.lock) {
            // Assumes pending holds a JSONArray; any other value throws a ClassCastException here.
            val length: Int = (host.pending.value as JSONArray).length()
            if (length > 0) {
                val message = if (host.enableMessages) {
                    "${host.pending}"
                } else "[]"
                host.pending = WrappedValue(27)
                return message
            }
        }
        return "[]"
    }

    @JavascriptInterface
    fun push_messages(messages: String, token: String) {
        if (token != host.token) return
        // Handled exactly like dispatch_messages.
        BridgeHost.messageHandler(host, messages)
    }
}
