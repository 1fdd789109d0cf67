package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import mobi.cylerix.instaplace.settings.Settings;

/**
 * Ad listener that retries a failed load after 5 seconds and adjusts the layout once an ad is
 * shown.
 */
class MainFragment$26 extends AdListener {
	
	final MainFragment mainFragment;
	final AdView adView;
	
	MainFragment$26(MainFragment arg1, AdView adView) {
		this.mainFragment = arg1;
		this.adView = adView;
	}
	
	public void onAdFailedToLoad(int paramInt) {
		// Retries without limit, once every 5 seconds, for as long as loads keep failing.
		new Handler().postDelayed(new MainFragment$26$1(this), 5000L);
	}
	
	public void onAdLoaded() {
		this.adView.setVisibility(View.VISIBLE);
		// Measuring with unspecified specs gives the ad's natural height, which the free-version
		// layout then reserves.
		this.adView.measure(0, 0);
		this.mainFragment.initLayoutFreeVersion(this.adView.getMeasuredHeight());
		this.mainFragment.mPreviewCamera.setActionBarHeight(this.mainFragment.mActionBarHeight);

		if(Settings.APK_VERSION == 2) {
			this.mainFragment.mTextChooseSkin.setText("");
		} else {
			this.mainFragment.mTextChooseSkin.setText(R.string.choose_skin_and_take_photo);
		}
	}
}
