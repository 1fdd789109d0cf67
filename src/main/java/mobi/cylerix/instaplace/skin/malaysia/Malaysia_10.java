/*
 * Builds a wide, short band that is mWidthScreen across and 0.455 of that tall over a horizontal
 * gradient, then pins one image into its lower right corner. The image is inset by
 * mBackgroundMargin, and displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_10 extends SkinsBase
{
	public Malaysia_10(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a band (int) 491.4 = 491 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.455f), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}

	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		int elephantHeight = (int) (mWidthScreen * 0.33f);
		// Both sides scale from the width alone, so on 1080 the image box is 410 by 356 and keeps
		// the same shape on every screen.
		int elephantWidth = (int) (mWidthScreen * 0.38f);
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(elephantWidth, elephantHeight);
		elephantLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		elephantLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		elephantLayoutParams.topMargin = mBackgroundMargin;
		elephantLayoutParams.bottomMargin = mBackgroundMargin;
		elephantLayoutParams.rightMargin = mBackgroundMargin;

		// A plain ImageView on mContext with setImageResource is used here instead of
		// initSkinImage, so only the layout params below set its size.
		ImageView elephant = new ImageView(mContext);
		elephant.setImageResource(R.drawable.skin_malaysia_3);
		elephant.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(elephant);
	}
}
