package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.widget.Toast;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.camera.PhotoProcessing$PhotoProcessinglistener;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.PhotoUtils;

/**
 * Photo processing listener for the static skin path; it re-enables the buttons whether processing
 * succeeds or fails.
 */
class MainFragment$24$2 implements PhotoProcessing$PhotoProcessinglistener {
	
	final MainFragment$24 outer;
	
	MainFragment$24$2(MainFragment$24 arg1) {
		this.outer = arg1;
	}
	
	public void onPhotoProcessingError(int value) {
		Context localContext = this.outer.mainFragment.getApplicationContext();
		// A null application context means the fragment is detached, so no UI is touched.
		if(localContext != null) {
			System.gc();
			Toast.makeText(localContext, R.string.error_out_of_memory, Toast.LENGTH_SHORT).show();
			this.outer.mainFragment.buttonsOn();
			// Turns off the foreground layout's drawing cache to free its bitmap after an
			// out-of-memory failure.
			this.outer.mainFragment.mLayoutForeground.setDrawingCacheEnabled(false);
		}
	}
	
	public void onPostExecute() {
		Context localContext = this.outer.mainFragment.getApplicationContext();
		if(localContext != null) {
			this.outer.mainFragment.buttonsOn();
			// Saves the output to the gallery in the simple interface version, when the setting
			// allows it, or when the fragment asked for it.
			if(AmazonTestsUtils.isSimpleInterfaceVersion() || Settings.canSaveSharePhoto() || this.outer.mainFragment.saveGallery) {
				PhotoUtils.addToGallery(localContext, this.outer.mainFragment.pictureFile2);
			}
		}
	}
}
