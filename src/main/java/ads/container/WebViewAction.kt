package ads.container

/**
 * Applies one setting from [params] to [webView]. [what] picks it: 0 custom script, 1 visibility,
 * 2 bounds, anything else transparency.
 */
class WebViewAction(
    @JvmField val webView: AdWebView,
    @JvmField val params: ConfigBundle,
    @JvmField val what: Int
) : () -> Unit {
    override fun invoke() {
        when(what) {
            0 -> {
                // Reads the script from the bundle on each invoke, so later changes to params are
                // picked up.
                val js = params.settings.getString("custom_js")
                webView.setCustomJs(js)
            }
            1 -> {
                webView.setVisible(params)
            }
            2 -> {
                webView.setBounds(params)
            }
            else -> {
                // Every value of what other than 0, 1 and 2 lands here.
                val transparent = params.settings.getBoolean("transparent")
                AdWebView.setTransparent(webView, transparent)
            }
        }
    }
}
