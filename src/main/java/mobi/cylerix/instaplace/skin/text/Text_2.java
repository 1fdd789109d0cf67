/*
 * Builds a banner anchored bottom-left on a geo-tag icon. The date line and the city/country line
 * sit to the right of the icon, aligned to its bottom and top edges. The street or chosen city
 * sits above the icon in large type. displayText fills the three labels with the same
 * chosen-versus-current-city rule as the other text skins, and the large label is the set-city
 * touch target.
 */
package mobi.cylerix.instaplace.skin.text;

import air.byss.mobi.instaplacefree.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Text_2 extends SkinsBase {
		
	private AutoScaleTextView mStreetLabel, mDateLabel, mLocalizationLabel;
				
	public Text_2(RelativeLayout backgroundLayout, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, Constants.shareState state,
			boolean isAvailableInOfflineMode) {
		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		// The height is 37.5% of the width, for example (int)(720 * 0.375) = 270 px.
		setSkinBackgroundParams(mWidthScreen, (int) (mWidthScreen * 0.375f), R.drawable.skin_bg_gradient_horizontal);
		
		addViews();
	}

	@Override
	public void displayText() {
		// The time and the upper-cased date are separated by two spaces.
		mDateLabel.setText(
				this.getFormattedDate(SkinsBase.FormattedDate.SHORT_TIME_FORMAT) 
				+ "  "
				+ this.getFormattedDate(SkinsBase.FormattedDate.MEDIUM_DATE_FORMAT).toUpperCase());
		
		// When the chosen city differs from the current city, the large label shows the chosen
		// city and the line beside the icon shows the current city with the country. Otherwise the
		// large label shows the street. getCity() must not return null.
		if (!mLocalizationModel.getCity().equals(mLocalizationModel.getCurrentCity())) {
			mStreetLabel.setText(mLocalizationModel.getCity().toUpperCase());
			mLocalizationLabel.setText(
					(mLocalizationModel.getCurrentCity()
					+ " | "
					+ mLocalizationModel.getCountry()).toUpperCase());
		}
		else {
			mStreetLabel.setText(mLocalizationModel.getStreet().toUpperCase());
			mLocalizationLabel.setText(
					(mLocalizationModel.getCity()
					+ " | "
					+ mLocalizationModel.getCountry()).toUpperCase());
		}
	}

	private void addViews() {
		
		ImageView tagImage;		
		LayoutParams params;
		
		// The icon is created first, because all three labels position themselves against its id.
		tagImage = initSkinImage(0.0705f, 0.0865f, R.drawable.geo_tag, 0.0625f, 0, 0, 0.0625f);
		// Setting the id is required so that the RIGHT_OF, ALIGN_TOP, ALIGN_BOTTOM and ABOVE rules
		// below can resolve the icon.
		tagImage.setId(1);

		((LayoutParams)tagImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		((LayoutParams)tagImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// The two casts above assume initSkinImage gave the view RelativeLayout.LayoutParams. The
		// rules pin the icon to the bottom-left corner.
		mSkinBackground.addView(tagImage);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The left gap is (int)(720 * 0.025) = 18 px. The bottom margin is -(int)(720 * 0.020) =
		// -14 px, which lets the date line drop slightly below the icon's bottom edge.
		params.setMargins((int) (mWidthScreen * 0.025f), 0, mBackgroundMargin, -(int) (mWidthScreen * 0.020f));
		params.addRule(RelativeLayout.ALIGN_BOTTOM, tagImage.getId());
		params.addRule(RelativeLayout.RIGHT_OF, tagImage.getId());
				
		mDateLabel = initSkinLabel(
				18f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				true,
				true,
				0, 0, 0, 0);
		// The id is kept unique among the siblings (1 to 3); nothing positions against it.
		mDateLabel.setId(2);
		
		mSkinBackground.addView(mDateLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This mirrors the date line: a top margin of -14 px at 720 px lifts this line slightly
		// above the icon's top edge.
		params.setMargins((int) (mWidthScreen * 0.025f), -(int) (mWidthScreen * 0.020f), mBackgroundMargin, 0);
		params.addRule(RelativeLayout.ALIGN_TOP, tagImage.getId());
		params.addRule(RelativeLayout.RIGHT_OF, tagImage.getId());
				
		mLocalizationLabel = initSkinLabel(
				22f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				true,
				true,
				0, 0, 0, 0);
		mLocalizationLabel.setId(3);
		
		mSkinBackground.addView(mLocalizationLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Placed above the icon and aligned to its left edge, so the large line starts where the
		// icon starts.
		params.addRule(RelativeLayout.ABOVE, tagImage.getId());
		params.addRule(RelativeLayout.ALIGN_LEFT, tagImage.getId());
		params.rightMargin = mBackgroundMargin;
				
		mStreetLabel = initSkinLabel(
				52f, 
				0, 
				FontUtils.getDinProCondBoldTypeface(mContext),
				params,
				true,
				true,
				0, 0, 0,
				0.02f);
		
		mSkinBackground.addView(mStreetLabel);
	}

	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mStreetLabel, Constants.detectClickSkin.SET_CITY);
	}
}
