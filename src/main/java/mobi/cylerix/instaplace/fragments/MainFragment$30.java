package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.camera.PhotoProcessing$PhotoProcessinglistener;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.HashTagsUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;
import mobi.cylerix.share_chooser.ShareChooserActivity;

/**
 * Static photo processing listener that saves the photo, then opens ShareChooserActivity with the
 * photo, its hashtags and the skin name.
 */
class MainFragment$30 implements PhotoProcessing$PhotoProcessinglistener {
	
	final MainFragment mainFragment;
	
	MainFragment$30(MainFragment arg1) {
		this.mainFragment = arg1;
	}
	
	public void onPhotoProcessingError(int i) {
		Context localContext = mainFragment.getApplicationContext();
		// A null context means the fragment is detached, and the whole result is dropped.
		if(localContext != null) {
			System.gc();
			Toast.makeText(localContext, R.string.error_out_of_memory, Toast.LENGTH_SHORT).show();
			// make buttons on
			mainFragment.buttonsOn();

			mainFragment.mLayoutForeground.setDrawingCacheEnabled(false);
		}
	}
	
	public void onPostExecute() {
		Context localContext = mainFragment.getApplicationContext();
		if(localContext != null) {
			// make buttons on
			mainFragment.buttonsOn();

			// The gallery is updated before the chooser opens, so the saved photo is already
			// listed.
			if(AmazonTestsUtils.isSimpleInterfaceVersion() || Settings.canSaveSharePhoto() || mainFragment.saveGallery){
				PhotoUtils.addToGallery(localContext, mainFragment.pictureFile2);
			}

			Intent localIntent = new Intent(mainFragment.getActivity(), ShareChooserActivity.class);
			localIntent.putExtra("hashtag", HashTagsUtils.getHashtags(mainFragment.getActivity(), ModelFacade.getLocalizationModel(), false));
		   localIntent.setDataAndType(Uri.fromFile(mainFragment.pictureFile2), "image/*");
		   localIntent.putExtra("mPhotoFromCamera", mainFragment.mPhotoFromCamera);
		   // Needs the skins manager to have an actual skin, or this line throws.
		   localIntent.putExtra("mSkinName", mainFragment.mSkinsManager.getActualSkin().getSkinName());
		   mainFragment.startActivity(localIntent);
			}
	}
}
