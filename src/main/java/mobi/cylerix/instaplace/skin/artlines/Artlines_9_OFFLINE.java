/*
 * Builds a square, screen-wide skin with a square drawable behind two centered labels: a two-line
 * greeting from string resources and, just below it, the place name. The constructor sizes the
 * background, adds the square and then the labels, so the labels draw over it. displayText fills
 * both labels, and detectOnTouch registers the place label for city editing.
 */
package mobi.cylerix.instaplace.skin.artlines;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

public class Artlines_9_OFFLINE extends SkinsBase {

    // labels
    private AutoScaleTextView mGreetingsLabel;
    private AutoScaleTextView mLocalizationLabel;

    // constructor
    public Artlines_9_OFFLINE(
            RelativeLayout rootView,
            LocalizationModel localizationModel,
            int widthScreen, int heightScreen,
            String skinName, shareState state, boolean isAvailableInOfflineMode
    ) {
        super(rootView, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
        setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

        // init views
        addBackgroundDrawable();
        addViews();
    }

    @Override
    public void displayText() {
        // greetings label
        String greeting = ResourcesUtils.getString(R.string.greetings_from).toUpperCase();
        // The greeting is upper-cased before kerningOn runs.
        greeting = StringUtils.kerningOn(greeting);
        mGreetingsLabel.setText(greeting);

        // set texts
        String foursquarePlace = mLocalizationModel.getFoursquarePlace();
        // Here kerningOn runs before upper-casing, the reverse of the greeting's order.
        foursquarePlace = StringUtils.kerningOn(foursquarePlace);
        mLocalizationLabel.setText(foursquarePlace.toUpperCase());
    }

    private void addBackgroundDrawable() {
        RelativeLayout square = new RelativeLayout(mContext);
        LayoutParams params = new LayoutParams(mWidthScreen, mWidthScreen);
        square.setLayoutParams(params);
        square.setBackgroundResource(R.drawable.skin_artlines_9_square);
        mSkinBackground.addView(square);
    }

    private void addViews() {
        // greetings label
        LayoutParams greetingsParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        greetingsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The greeting starts 0.4275 of the width down, 461 px for 1080.
        greetingsParams.topMargin = (int) (mWidthScreen * 0.4275f);
        mGreetingsLabel = initSkinLabel(
                16f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                FontUtils.getAvenirNextTypeface(mContext),
                greetingsParams, true, false, 0, 0, 0, 0
        );
        // The BELOW rule on the place label finds the greeting through this id. It must not clash
        // with another child of mSkinBackground.
        mGreetingsLabel.setId(1);
        // TextView.setLines fixes the height at two lines even for a one-line greeting, so the
        // place label below keeps its position.
        mGreetingsLabel.setLines(2);
        mGreetingsLabel.setMaxWidth((int) (mWidthScreen * 0.5f));
        mSkinBackground.addView(mGreetingsLabel);

        // localization
        LayoutParams locationParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        locationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        locationParams.addRule(RelativeLayout.BELOW, mGreetingsLabel.getId());
        // This leaves a small gap under the greeting, 13 px for 1080 (1080 × 0.0125 = 13.5,
        // truncated).
        locationParams.topMargin = (int) (mWidthScreen * 0.0125f);
        mLocalizationLabel = initSkinLabel(
                22f,
                0,
                FontUtils.getAvenirNextTypeface(mContext),
                locationParams, true, true, 0, 0, 0, 0
        );
        // The place can span 0.875 of the width (945 px for 1080), wider than the greeting's
        // half-width cap.
        mLocalizationLabel.setMaxWidth((int) (mWidthScreen * 0.875f));
        mSkinBackground.addView(mLocalizationLabel);
    }

    /**
     * Only the place label is registered, with SET_CITY; the greeting is not.
     */
    @Override
    public void detectOnTouch() {
        // set keyboard and select city name
        mDetectTouchSkin.onDetectTouchSkin(mLocalizationLabel, detectClickSkin.SET_CITY);
    }
}
