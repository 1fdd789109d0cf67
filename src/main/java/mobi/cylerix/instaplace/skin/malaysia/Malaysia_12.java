/*
 * Builds a square skin over a reversed center gradient and centers one wide image in it;
 * displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_12 extends SkinsBase
{
	public Malaysia_12(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal_center_reversed);
		addViews();
	}
	
	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		int skyscraperHeight = (int) (mWidthScreen * 0.32f);
		// On 1080 the box is (int) 615.6 = 615 wide and (int) 345.6 = 345 high, so 735 pixels of
		// the square's height stay empty, split above and below it.
		int skyscraperWidth = (int) (mWidthScreen * 0.57f);
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(skyscraperWidth, skyscraperHeight);
		elephantLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// initSkinImage gets the same 0.57 and 0.32 fractions as the layout params, so keep the
		// two in step.
		ImageView skyscraper = initSkinImage(57f / 100, 32f / 100, 
				R.drawable.skin_malaysia_11, 0f, 0f, 0f, 0f);
		skyscraper.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(skyscraper);
	}
}
