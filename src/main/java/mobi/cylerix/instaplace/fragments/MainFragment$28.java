package mobi.cylerix.instaplace.fragments;

import android.view.View;

/**
 * Click listener that asks for confirmation before the photo is deleted; the empty message and 0
 * delay are passed through as given.
 */
class MainFragment$28 implements View.OnClickListener {
	
	final MainFragment mainFragment;
	
	MainFragment$28(MainFragment arg1) {
		this.mainFragment = arg1;
	}
	
	public void onClick(View view) {
		this.mainFragment.showDeletePhotoFromViewDialog("Are you sure you want to delete?", "", "OK", new MainFragment$28$1(this), "Cancel", new MainFragment$28$2(this), 0L, true);
	}
}
