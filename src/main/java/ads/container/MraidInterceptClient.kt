/*
 * A WebView client whose behavior is picked by an integer mode set at construction. Mode 0 answers
 * requests whose URL contains mraid.js with the host's navigation text as JavaScript. Mode 1
 * tracks page loading on an InteractiveAdWebView and passes page-finish and URL-loading events to
 * FragmentStackProvider. Other modes fall through to WebClientBase.
 */
package ads.container

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import util.FragmentStackProvider
import java.io.ByteArrayInputStream

/**
 * When mode is 1, host must be an InteractiveAdWebView, or the casts below throw
 * ClassCastException.
 */
class MraidInterceptClient(val host: AdWebView, val mode: Int) : WebClientBase(host, 0) {
    // Requests for mraid.js are answered with the host's script instead of going to the network.
    override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        when (mode) {
            0 -> {
                val url = request?.url?.toString()
                // The match is case-sensitive. Returning null lets the WebView load the URL
                // normally.
                if (url != null && url.contains("mraid.js", false)
                ) WebResourceResponse(
                    "text/javascript",
                    CharsetUtils.UTF8.name(),
                    ByteArrayInputStream(host.navigation.toByteArray(CharsetUtils.UTF8))
                ) else null
            }

            else -> super.shouldInterceptRequest(webView, request)
        }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) =
        when (mode) {
            // Cleared at each page start, so every navigation begins unloaded.
            1 -> {
                (host as InteractiveAdWebView).pageLoaded = false
            }

            else -> super.onPageStarted(view, url, favicon)
        }

    override fun onPageFinished(view: WebView?, url: String?) =
        when (mode) {
            1 -> {
                super.onPageFinished(view, url)
                FragmentStackProvider(host as InteractiveAdWebView, 26).f()
            }

            else -> super.onPageFinished(view, url)
        }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        when (mode) {
            // Mode 0 intercepts only through the request-based overload above.
            0 -> null
            else -> super.shouldInterceptRequest(view, url)
        }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        when (mode) {
            1 -> {
                // The Boolean returned by g decides whether WebView cancels the load (true) or
                // continues it (false).
                FragmentStackProvider(host as InteractiveAdWebView, 26).g(url)
            }

            else -> super.shouldOverrideUrlLoading(view, url)
        }
}
