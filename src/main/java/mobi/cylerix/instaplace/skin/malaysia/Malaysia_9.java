/*
 * Builds a square gradient skin with one image in its top-right corner and a city label centered
 * at the bottom. The constructor runs addViews, which creates mCityLabel, and displayText later
 * writes a fixed string into that label. displayText therefore depends on construction having
 * finished.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Malaysia_9 extends SkinsBase
{
	/**
	 * Stays null until addViews assigns it, so displayText would fail on a label that was never
	 * created.
	 */
	private TextView mCityLabel;
	
	public Malaysia_9(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}
	
	@Override
	public void displayText()
	{
		// The text is a constant and is the same for every location; nothing from the location
		// model is read here.
		String cityAndCountry = "KUALA LUMPUR";
		mCityLabel.setText(cityAndCountry);
	}
	
	private void addViews()
	{
		// Width and height are 390/1200 and 516/1200 of the screen width, so a 1100 wide screen
		// gives (int) 357.5 = 357 by 473.
		int skyscraperWidth = (int) (mWidthScreen * (390f / 1200f));
		int skyscraperHeight = (int) (mWidthScreen * (516f / 1200f));
		RelativeLayout.LayoutParams skyscraperLayoutParams = new RelativeLayout.LayoutParams(
				skyscraperWidth, skyscraperHeight);
		// Only a right-edge rule is added, and no vertical rule, so the image sits flush in the
		// top-right corner with no margin.
		skyscraperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		ImageView skyscraper = initSkinImage(skyscraperWidth, skyscraperHeight, R.drawable.skin_malaysia_23, 0f, 0f, 0f, 0f);
		skyscraper.setLayoutParams(skyscraperLayoutParams);
		mSkinBackground.addView(skyscraper);
		
		// WRAP_CONTENT makes the label's size follow its text instead of a fraction of the screen.
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rll.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rll.bottomMargin = mBackgroundMargin;
		
		// The same rll is passed in here and set again on the next line, so the label ends up with
		// these bottom-centered params.
		mCityLabel = initSkinLabel(24f, 0, FontUtils.getDinProCondBoldTypeface(mContext), rll, false, true, 
				0f, 0f, 0f, 0f);
		mCityLabel.setLayoutParams(rll);
		mSkinBackground.addView(mCityLabel);
	}
}
