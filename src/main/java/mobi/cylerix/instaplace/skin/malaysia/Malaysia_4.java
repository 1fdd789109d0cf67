/*
 * Builds a square gradient skin with one upright image centered on its bottom edge; displayText
 * adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_4 extends SkinsBase
{
	public Malaysia_4(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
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
		// Width is 285/1000 and height 387/1000 of the screen width, so 1080 gives (int) 307.8 =
		// 307 by (int) 417.96 = 417, taller than it is wide.
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(
				(int) (mWidthScreen * (285f / 1000f)),(int) (mWidthScreen * (387.0f / 1000f)));
		elephantLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The image touches the bottom with no margin, unlike the skins that inset their images by
		// mBackgroundMargin.
		elephantLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// Same fractions as the layout params, given to initSkinImage; change both together.
		ImageView elephant = initSkinImage(285f / 1000f, 387.0f / 1000f, 
				R.drawable.skin_malaysia_14, 0f, 0f, 0f, 0f);
		elephant.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(elephant);
	}
}
