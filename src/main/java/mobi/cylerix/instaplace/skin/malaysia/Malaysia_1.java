/*
 * Builds a square skin whose width and height both equal mWidthScreen and lays one full-width
 * image along its bottom edge. The constructor sizes the background first and then adds the image,
 * and displayText draws no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_1 extends SkinsBase
{
	public Malaysia_1(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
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
		// Height keeps the image's 486:1200 proportion to the screen width, so a 1080 wide screen
		// gives (int) 437.4 = 437.
		int charactersHeight = (int) (mWidthScreen * (486.0f / 1200.0f));
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(mWidthScreen, charactersHeight);
		// Pins the strip to the bottom of the square, leaving the space above it to the
		// background.
		rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		ImageView charactersImage = initSkinImage(
				mWidthScreen, charactersHeight, R.drawable.skin_malaysia_24, 0f, 0f, 0f, 0f);
		charactersImage.setLayoutParams(rll);
		mSkinBackground.addView(charactersImage);
	}
}
