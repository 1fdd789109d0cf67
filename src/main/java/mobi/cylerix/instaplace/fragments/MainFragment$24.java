package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.view.View;
import android.widget.Toast;

import mobi.cylerix.instaplace.camera.AnimatedSkinProcessing;
import mobi.cylerix.instaplace.camera.PhotoProcessing;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareAction;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinBaseAnimated;
import mobi.cylerix.instaplace.utils.HashTagsUtils$HashTagListener;
import mobi.cylerix.instaplace.utils.PhotoUtils;

/**
 * Runs once hashtags are ready and picks the processing path by the last skin set.
 */
class MainFragment$24 implements HashTagsUtils$HashTagListener {
	
	final MainFragment mainFragment;
	final Constants.shareAction action;
	
	MainFragment$24(MainFragment arg1, Constants.shareAction action) {
		this.mainFragment = arg1;
		this.action = action;
	}
	
	public void postExecute(String hashTags) {
		// Skin sets 12 and 13 go through animated processing; every other set goes through static
		// photo processing.
		if((Settings.getLastSkinSet() == 12) || (Settings.getLastSkinSet() == 13)) {
			// Any skin that is not SkinBaseAnimated cannot be processed on the animated path, so
			// the user gets an error instead.
			if((this.mainFragment.mSkinsManager.getActualSkin() instanceof SkinBaseAnimated)) {
				SkinBaseAnimated localSkinBaseAnimated = (SkinBaseAnimated)this.mainFragment.mSkinsManager.getActualSkin();
				this.mainFragment.mAnimatedSkinProcessing = new AnimatedSkinProcessing();
				this.mainFragment.mAnimatedSkinProcessing.setListenerAnimatedProcessing(new MainFragment$24$1(this));
				this.mainFragment.mAnimatedSkinProcessing.start(this.mainFragment.getActivity(), this.mainFragment.mPreviewCamera.mAttacher, localSkinBaseAnimated, this.mainFragment.mCurrentPhotoPath, this.action, hashTags);
			} else {
				Toast.makeText(this.mainFragment.getApplicationContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
			}
			// Once the fragment is detached, the buttons stay off and the share slider stays
			// visible.
			if(this.mainFragment.getApplicationContext() == null) {
				return;
			}
			this.mainFragment.buttonsOn();
		} else {
			// The output file has to exist before PhotoProcessing is built, because the success
			// listener reads pictureFile2.
			this.mainFragment.pictureFile2 = PhotoUtils.getOutputMediaFile(2, this.mainFragment.getApplicationContext());
			new PhotoProcessing(this.mainFragment.getActivity(), this.mainFragment.mSkinsManager, this.mainFragment.mPreviewCamera.mAttacher, this.mainFragment.mLayoutForeground, this.action, this.mainFragment.mCurrentPhotoPath, this.mainFragment.pictureFile2, hashTags, new MainFragment$24$2(this), this.mainFragment.mPhotoFromCamera);
		}
		this.mainFragment.mSliderShare.setVisibility(View.GONE);
	}
}
