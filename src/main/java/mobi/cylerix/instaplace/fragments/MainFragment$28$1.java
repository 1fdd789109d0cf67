package mobi.cylerix.instaplace.fragments;

import android.content.DialogInterface;
import android.net.Uri;

import mobi.cylerix.instaplace.utils.PhotoUtils;

/**
 * The confirm action deletes the current output photo, refreshes the gallery for its URI, then
 * goes back.
 */
class MainFragment$28$1 implements DialogInterface.OnClickListener {
	
	final MainFragment$28 outer;
	
	MainFragment$28$1(MainFragment$28 arg1) {
		this.outer = arg1;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		try {
			if(this.outer.mainFragment.pictureFile2 != null && this.outer.mainFragment.pictureFile2.exists()) {
				// The URI is taken before deleting, because the file is not touched after the
				// delete.
				Uri localUri = Uri.fromFile(this.outer.mainFragment.pictureFile2);
				this.outer.mainFragment.pictureFile2.delete();
				PhotoUtils.addToGallery(this.outer.mainFragment.getApplicationContext(), localUri);
				this.outer.mainFragment.pictureFile2 = null;
			}
			this.outer.mainFragment.onBackPressed();
		} catch(Exception localException) {
			localException.printStackTrace();
		}
		return;
	}
}
