package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareAction;
import mobi.cylerix.instaplace.tasks.AbstractTask$onTaskListener;

/**
 * Task listener that shows a progress dialog while the task runs, then continues sharing with the
 * same action once it completes.
 */
class MainFragment$23 implements AbstractTask$onTaskListener<Boolean> {
	
	final MainFragment mainFragment;
	final Constants.shareAction action;
	
	MainFragment$23(MainFragment arg1, Constants.shareAction action) {
		this.mainFragment = arg1;
		this.action = action;
	}
	
	public void onBackground() {
	}
	
	public void onComplete(Boolean paramboolean) {
		this.mainFragment.hideProgressDialog();
		// The dialog is hidden before sharing continues, so the share step never runs with the
		// wait dialog still on screen.
		this.mainFragment._runPhotoProcessingAndShare(this.action);
	}
	
	/**
	 * On failure only the dialog is hidden; sharing is not retried.
	 */
	public void onException(Exception paramException) {
		this.mainFragment.hideProgressDialog();
	}
	
	public void onStart() {
		this.mainFragment.showProgressDialog(this.mainFragment.getString(R.string.app_name), this.mainFragment.getString(R.string.please_wait));
	}
}
