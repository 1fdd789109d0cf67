/*
 * Builds a strip 0.38 of the screen width tall, with 0 as the background drawable argument, and
 * centers one wide image in it; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_6 extends SkinsBase
{
	public Malaysia_6(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a strip (int) 410.4 = 410 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.38f), 0);
		addViews();
	}
	
	@Override
	public void displayText()
	{
	}
	
	private void addViews()
	{
		// The image is 648 wide on 1080, and its 0.35 height is a little under the strip's 0.38,
		// so centering leaves a thin gap above and below.
		RelativeLayout.LayoutParams peopleLayoutParams = new RelativeLayout.LayoutParams(
				(int) (mWidthScreen * 0.6f), (int) (mWidthScreen * 0.35f));
		peopleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Same 0.60 and 0.35 fractions as the layout params; keep the two in step.
		ImageView people = initSkinImage(60f / 100, 35f / 100, 
				R.drawable.skin_malaysia_16, 0f, 0f, 0f, 0f);
		people.setLayoutParams(peopleLayoutParams);
		mSkinBackground.addView(people);
	}
}
