package mobi.cylerix.instaplace.fragments;

import android.view.View;

/**
 * Click listener that opens the share view.
 */
class MainFragment$27 implements View.OnClickListener {
	
	final MainFragment mainFragment;
	
	MainFragment$27(MainFragment arg1) {
		this.mainFragment = arg1;
	}
	
	public void onClick(View view) {
		mainFragment.onShareView();		
	}
}
