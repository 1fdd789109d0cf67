/*
 * Builds a summer skin on the skin_bg_gradient_radial background. It has a large time readout in
 * the centre, a day-time line ending in walk above it, and the street and city-with-country-code
 * lines stacked below. addViews places the time label first with id 1 and hangs the other labels
 * off it with ABOVE and BELOW rules, so ids must be assigned before the dependent rules are built.
 * displayText fills all four labels, but only the day-time line is registered for touch.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_1 extends SkinsBase {

	private AutoScaleTextView mDayTimeLabel;
    private AutoScaleTextView mLocalizationLabel;
    private AutoScaleTextView mStreetLabel;
    private TextView mTimeLabel;
    
    public Summer_1(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName,
			Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName,
				shareState, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		
		addViews();
		
	}

	public void displayText() {
		
		mDayTimeLabel.setText(SkinsUtils.getDaytimeName() + " walk");
        mTimeLabel.setText(getFormattedDate(FormattedDate.SHORT_TIME_FORMAT));
        mStreetLabel.setText(mLocalizationModel.getStreet());
        // The location line joins the city and the country code with a comma and a space, e.g.
        // Paris, FR.
        mLocalizationLabel.setText(mLocalizationModel.getCity() + ", " + mLocalizationModel.getCountryCode());
		
	}

	private void addViews() {
		
		LayoutParams timeLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeLabelParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// Side margins of mBackgroundMargin inset the centred time from the skin edges. The other
		// labels rely on CENTER_HORIZONTAL alone.
		timeLabelParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin, 0);
		
		mTimeLabel = initSkinLabel(107, Gravity.NO_GRAVITY,  FontUtils.getRobotoThinTypeface(mContext), timeLabelParams, false, true, 0, 0, 0, 0);
		mTimeLabel.setId(1);
		mSkinBackground.addView(mTimeLabel);
		
		LayoutParams mDayTimeLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDayTimeLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		mDayTimeLabelParams.addRule(RelativeLayout.ABOVE, mTimeLabel.getId());
		// A bottom margin of 3% of the width, 32 px at 1080 (32.4 truncated), separates the
		// day-time line from the time below it.
		mDayTimeLabelParams.setMargins(0, 0, 0, (int)(0.03000f * mWidthScreen));
		mDayTimeLabel = initSkinLabel(22, Gravity.NO_GRAVITY,  FontUtils.getRobotoLightTypeface(mContext), mDayTimeLabelParams, false, true, 0.06250f, 0, 0.06250f, 0);
		mDayTimeLabel.setId(2);
		
		mSkinBackground.addView(mDayTimeLabel);
		
		
		LayoutParams mStreetLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mStreetLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		// The lines chain downward: the street sits BELOW the time (id 1), and the location sits
		// BELOW the street (id 3).
		mStreetLabelParams.addRule(RelativeLayout.BELOW, mTimeLabel.getId());
		mStreetLabel = initSkinLabel(18, Gravity.NO_GRAVITY,  FontUtils.getRobotoLightTypeface(mContext), mStreetLabelParams, false, true, 0, 0, 0, 0);
		mStreetLabel.setId(3);
		
		mSkinBackground.addView(mStreetLabel);
		
		LayoutParams mLocalizationLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLocalizationLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		mLocalizationLabelParams.addRule(RelativeLayout.BELOW, mStreetLabel.getId());
		mLocalizationLabel = initSkinLabel(18, Gravity.CENTER,  FontUtils.getRobotoLightTypeface(mContext), mLocalizationLabelParams, false, true, 0, 0, 0, 0);
		
		mSkinBackground.addView(mLocalizationLabel);
		
	}
	
	@Override
	public void detectOnTouch() {
		
		// Only the day-time label is registered, under SET_TEXT. The time, street and location
		// labels get no touch registration.
		mDetectTouchSkin.onDetectTouchSkin(mDayTimeLabel, detectClickSkin.SET_TEXT);
		
	}
}
