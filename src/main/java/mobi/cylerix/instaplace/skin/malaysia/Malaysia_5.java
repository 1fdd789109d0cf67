/*
 * Builds a thin strip 0.28 of the screen width tall, with 0 as the background drawable argument,
 * and centers one image in it; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_5 extends SkinsBase
{
	public Malaysia_5(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a strip (int) 302.4 = 302 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.28f), 0);
		addViews();
	}

	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		// The height uses the same (int) (mWidthScreen * 0.28f) expression as the strip, so the
		// image fills the strip's full height and 0.45 of its width.
		RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(
				(int) (mWidthScreen * 0.45f), (int) (mWidthScreen * 0.28f));
		avatarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// initSkinImage gets the same 0.45 and 0.28 fractions as the layout params.
		ImageView avatar = initSkinImage(45f / 100, 28f / 100, 
				R.drawable.skin_malaysia_15, 0f, 0f, 0f, 0f);
		avatar.setLayoutParams(avatarLayoutParams);
		
		mSkinBackground.addView(avatar);
	}
}
