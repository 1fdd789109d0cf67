/*
 * Builds a band about a third of the screen width tall over a horizontal gradient and centers one
 * image in it; displayText adds no text.
 */
package mobi.cylerix.instaplace.skin.malaysia;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Malaysia_11 extends SkinsBase
{
	public Malaysia_11(RelativeLayout skinBackground, LocalizationModel locationModel, int widthScreen, 
			int heightScreen, String skinName, Constants.shareState state, boolean isAvailableInOfflineMode)
	{
		super(skinBackground, locationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// A 1080 wide screen gives a band (int) 356.4 = 356 high.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.33f), R.drawable.skin_bg_gradient_horizontal);
		addViews();
	}
	
	@Override
	public void displayText()
	{
		
	}
	
	private void addViews()
	{
		int elephantHeight = (int) (mWidthScreen * 0.30f);
		// On 1080 the image box is 594 by 324, so centering leaves 32 pixels of the 356 high band,
		// split above and below it.
		int elephantWidth = (int) (mWidthScreen * 0.55f);
		RelativeLayout.LayoutParams elephantLayoutParams = new RelativeLayout.LayoutParams(elephantWidth, elephantHeight);
		elephantLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// These are the same 0.55 and 0.30 fractions used for the layout params above, so change
		// both together to keep them in step.
		ImageView elephant = initSkinImage(55f / 100, 30f / 100, 
				R.drawable.skin_malaysia_4, 0f, 0f, 0f, 0f);
		elephant.setLayoutParams(elephantLayoutParams);
		mSkinBackground.addView(elephant);
	}
}
