/*
 * Builds a band 0.485 of the screen width tall over a horizontal gradient and places one square
 * image at its bottom-left, inset by mBackgroundMargin; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_7 extends SkinsBase
{
	public Malaysia_7(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a band (int) 523.8 = 523 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.485f), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}

	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		int skyscraperWidth = (int) (mWidthScreen * 0.36f);
		// One value is used for both width and height, so the box is square, 388 by 388 on 1080.
		RelativeLayout.LayoutParams skyscraperLayoutParams = new RelativeLayout.LayoutParams(skyscraperWidth, skyscraperWidth);
		// No horizontal rule is added, so RelativeLayout leaves the image at its left edge, and
		// leftMargin insets it from there.
		skyscraperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		skyscraperLayoutParams.topMargin = mBackgroundMargin;
		skyscraperLayoutParams.bottomMargin = mBackgroundMargin;
		skyscraperLayoutParams.leftMargin	= mBackgroundMargin;

		// A plain ImageView with setImageResource is used here rather than initSkinImage, so its
		// size comes only from the layout params.
		ImageView skyscraper = new ImageView(mContext);
		skyscraper.setImageResource(R.drawable.skin_malaysia_26);
		skyscraper.setLayoutParams(skyscraperLayoutParams);
		mSkinBackground.addView(skyscraper);
	}
}
