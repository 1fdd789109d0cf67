package mobi.cylerix.instaplace.fragments;

import android.view.animation.Animation;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareAction;

/**
 * Starts photo processing and sharing for the captured action once the animation has finished, so
 * the work begins only after the transition ends.
 */
class MainFragment$22 implements Animation.AnimationListener {
	
	final MainFragment mainFragment;
	final Constants.shareAction action;
	
	MainFragment$22(MainFragment arg1, Constants.shareAction action) {
		this.mainFragment = arg1;
		this.action = action;
	}
	
	public void onAnimationEnd(Animation animation) {
		this.mainFragment.runPhotoProcessingAndShare(this.action);
	}
	
	public void onAnimationRepeat(Animation animation) {
	}
	
	public void onAnimationStart(Animation animation) {
	}
}
