package mobi.cylerix.instaplace.fragments;

import mobi.cylerix.instaplace.camera.AnimatedSkinProcessing$ListenerAnimatedProcessing;

/**
 * Relays animated skin processing events to the fragment's skins manager and progress bar.
 */
class MainFragment$24$1 implements AnimatedSkinProcessing$ListenerAnimatedProcessing {
	
	final MainFragment$24 outer;
	
	MainFragment$24$1(MainFragment$24 arg1) {
		this.outer = arg1;
	}
	
	public void onProcessingEnd() {
		// The end callback checks the skins manager for null, but the start callback does not.
		if(this.outer.mainFragment.mSkinsManager != null) {
			this.outer.mainFragment.mSkinsManager.setProcessingAnimated(false);
		}
		this.outer.mainFragment.hideMediaRecorderProgressBar();
	}
	
	public void onProcessingStart() {
		this.outer.mainFragment.mSkinsManager.setProcessingAnimated(true);
	}
	
	/**
	 * The first argument is the maximum and the second the current progress, so (200, 50) shows a
	 * quarter-filled bar.
	 */
	public void onProcessingUpdate(int value, int value2) {
		this.outer.mainFragment.showMediaRecorderProcessingProgressBar();
		if(this.outer.mainFragment.mMediaRecorderProgressBar != null) {
			this.outer.mainFragment.mMediaRecorderProgressBar.setMax(value);
			this.outer.mainFragment.mMediaRecorderProgressBar.setProgress(value2);
		}
	}
}
