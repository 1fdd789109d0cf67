package mobi.cylerix.instaplace.fragments;

import com.google.android.gms.ads.AdRequest;

/**
 * Retries an ad request on the same view.
 */
class MainFragment$26$1 implements Runnable {
	
	final MainFragment$26 outer;
	
	MainFragment$26$1(MainFragment$26 arg1) {
		this.outer = arg1;
	}
	
	public void run() {
		AdRequest request = new AdRequest.Builder()
		.build();
	this.outer.adView.loadAd(request);
	}
}
