package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

/**
 * Main thread half of encoding completion: marks video processing as finished and shares the video
 * through the provider that was clicked.
 */
class MainFragment$3$1$1 implements Runnable {
	
	final MainFragment$3$1 outer;
	
	MainFragment$3$1$1(MainFragment$3$1 arg1) {
		this.outer = arg1;
	}
	
	public void run() {
		this.outer.outer.mainFragment.mIsVideoProccessingStarted = true;
		this.outer.outer.mainFragment.mIsVideoProccessingFinished = true;
		this.outer.outer.mainFragment.mTextChooseSkin.setText(R.string.its_time_to_share);
		this.outer.outer.mainFragment.mShareVideoUri = this.outer.uri;
		this.outer.outer.mainFragment.share(this.outer.outer.mainFragment.mClickedShareProvider);
		this.outer.outer.mainFragment.hideMediaRecorderProgressBar();
	}
}
