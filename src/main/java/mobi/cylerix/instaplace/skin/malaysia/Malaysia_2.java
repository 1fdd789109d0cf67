/*
 * Builds a square skin with 0 as the background drawable argument and covers it with one image of
 * the same size; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_2 extends SkinsBase
{
	public Malaysia_2(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
		addViews();
	}
	
	@Override
	public void displayText()
	{
	}
	
	private void addViews()
	{
		// No placement rules are added, so RelativeLayout puts the image at its top-left corner.
		// Because it is as large as the square background, on 1080 it covers all 1080 by 1080
		// pixels.
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen);
		
		// initSkinImage receives the same full-width square size as the layout params.
		ImageView elephant = initSkinImage(
				mWidthScreen, mWidthScreen, R.drawable.skin_malaysia_25, 0f, 0f, 0f, 0f);
		elephant.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(elephant);
	}
}
