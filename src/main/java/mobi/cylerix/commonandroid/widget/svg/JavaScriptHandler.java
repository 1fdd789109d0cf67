/*
 * Exposes an onReady method to page JavaScript that prints "ready" to standard output.
 */
package mobi.cylerix.commonandroid.widget.svg;

import android.webkit.JavascriptInterface;

public class JavaScriptHandler
{
    @JavascriptInterface
    public void onReady()
    {
        System.out.println("ready");
    }
}
