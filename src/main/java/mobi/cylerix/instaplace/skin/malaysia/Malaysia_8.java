/*
 * Builds a band 0.47 of the screen width tall over a horizontal gradient and places one image at
 * its bottom-left, inset by mBackgroundMargin; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_8 extends SkinsBase
{
	public Malaysia_8(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a band (int) 507.6 = 507 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.47f), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}
	
	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		int skyscraperWidth = (int) (mWidthScreen * 0.37f);
		// On 1080 the box is (int) 399.6 = 399 wide and (int) 372.6 = 372 high.
		RelativeLayout.LayoutParams skyscraperLayoutParams = new RelativeLayout.LayoutParams(skyscraperWidth, 
				(int) (mWidthScreen * 0.345f));
		skyscraperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The chained assignment gives the left and bottom margins the same mBackgroundMargin. The
		// left placement comes from having no horizontal rule.
		skyscraperLayoutParams.leftMargin	= skyscraperLayoutParams.bottomMargin = mBackgroundMargin;

		// A plain ImageView on mContext is used instead of initSkinImage; only the layout params
		// set its size.
		ImageView skyscraper = new ImageView(mContext);
		skyscraper.setImageResource(R.drawable.skin_malaysia_28);
		skyscraper.setLayoutParams(skyscraperLayoutParams);
		mSkinBackground.addView(skyscraper);
	}
}
