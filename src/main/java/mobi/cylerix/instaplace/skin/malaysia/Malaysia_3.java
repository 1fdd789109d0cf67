/*
 * Builds a square gradient skin with one image centered along its bottom edge and raised by
 * mBackgroundMargin; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_3 extends SkinsBase
{
	public Malaysia_3(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}
	
	@Override
	public void displayText()
	{
	}
	
	private void addViews()
	{
		// Both sides scale from the screen width, so 1080 gives a box of (int) 529.2 = 529 by 432,
		// which fills under half the square's height.
		int elephantWidth = (int) (mWidthScreen * 0.49f);
		int elephantHeight = (int) (mWidthScreen * 0.4f);
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(elephantWidth, elephantHeight);
		elephantLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		elephantLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Lifts the image mBackgroundMargin off the bottom edge; no side margin is set because the
		// image is centered horizontally.
		elephantLayoutParams.bottomMargin = mBackgroundMargin;
		
		// initSkinImage receives the same pixel sizes as the layout params.
		ImageView elephant = initSkinImage(
				elephantWidth, elephantHeight, R.drawable.skin_malaysia_27, 0f, 0f, 0f, 0f);
		elephant.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(elephant);
	}
}
