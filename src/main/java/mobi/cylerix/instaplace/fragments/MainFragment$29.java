package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.content.DialogInterface;

import mobi.cylerix.instaplace.utils.DialogUtils;

/**
 * Shows an alert dialog, made for posting, so it can run later than the moment it was requested.
 */
class MainFragment$29 implements Runnable {
	
	final MainFragment mainFragment;
	
	final String title;
	final String message;
	final String accept;
	final DialogInterface.OnClickListener positiveListener;
	final String reject;
	final DialogInterface.OnClickListener negativeListener;
	
	final boolean isCancelable;
	
	MainFragment$29(MainFragment arg1, String title, String message, String accept, DialogInterface.OnClickListener positiveListener, String reject, DialogInterface.OnClickListener negativeListener, boolean isCancelable) {
		this.mainFragment = arg1;
		
		this.title = title;
		this.message = message;
		this.accept = accept;
		this.positiveListener = positiveListener;
		this.reject = reject;
		this.negativeListener = negativeListener;
		
		this.isCancelable = isCancelable;
	}
	
	@Override
	public void run() {
		// Nothing is shown while the fragment is being removed.
		if(this.mainFragment.isRemoving() == false) {
			// Releases any earlier dialog first, so only one dialog is kept in mAlertDialog at a
			// time.
			this.mainFragment.releaseAlertDialog();
		
			// The activity can already be gone by the time this runs, so the dialog is created
			// only when one is present.
			if(this.mainFragment.getActivity() != null) {
				this.mainFragment.mAlertDialog = DialogUtils.createAlertDialog(this.mainFragment.getActivity(),
						title,
						message,
						accept,
						positiveListener,
						reject,
						negativeListener,
						R.style.CustomDialogThemeRate,
						isCancelable);
				this.mainFragment.mAlertDialog.show();
			}
		}
	}
}
