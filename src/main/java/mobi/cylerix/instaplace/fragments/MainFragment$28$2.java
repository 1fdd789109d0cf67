package mobi.cylerix.instaplace.fragments;

import android.content.DialogInterface;

/**
 * The cancel action only closes the dialog.
 */
class MainFragment$28$2 implements DialogInterface.OnClickListener {
	
	final MainFragment$28 outer;
	
	MainFragment$28$2(MainFragment$28 arg1) {
		this.outer = arg1;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
