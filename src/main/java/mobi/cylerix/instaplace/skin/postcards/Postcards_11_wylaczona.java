/*
 * Sets up a square background as wide as the screen and adds no views to it. displayText and
 * detectOnTouch have empty bodies, so this skin shows no text and registers nothing with the touch
 * detector.
 */
package mobi.cylerix.instaplace.skin.postcards;

import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class Postcards_11_wylaczona extends SkinsBase {

    public Postcards_11_wylaczona(final RelativeLayout preview, LocalizationModel locationModel,
                       int widthScreen, int heightScreen, String skinName,
                       Constants.shareState shareState, boolean isAvailableInOfflineMode) {
        super(preview, locationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);

        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);
    }

    @Override
    public void displayText() {

    }

    private void addViews() {

    }

    @Override
    public void detectOnTouch() {

    }
}
