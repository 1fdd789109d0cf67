package mobi.cylerix.instaplace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

/**
 * The "What's new" page: the web page that Settings names for this edition, shown in a WebView.
 */
public class ActivityWhatNew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		// With a client set, links open inside this WebView instead of being handed to a browser
		// app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(Settings.getWhatNewPage());

		// Uses the runtime class, so the push subclass reports its own name.
		AnalyticsUtils.sendScreenStatistic(getClass().getSimpleName());
	}
}
