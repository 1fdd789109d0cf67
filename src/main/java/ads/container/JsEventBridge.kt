/*
 * Adds to JsBridge one more token-checked JavaScript call, which switches on event messaging in
 * the shared host.
 */
package ads.container

import android.webkit.JavascriptInterface

internal class JsEventBridge(@JvmField val eventHost: BridgeHost) : JsBridge(eventHost) {
    @JavascriptInterface
    fun enable_event_messaging(token: String) {
        if (token != eventHost.token) return
        eventHost.eventMessaging = true
    }
}
