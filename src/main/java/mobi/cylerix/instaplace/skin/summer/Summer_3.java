/*
 * Builds a square skin with a small timestamp label at the top left and a large two-line song
 * title at the bottom centre. displayText fills the timestamp with the short time and the
 * upper-cased current city. It then picks a song title from SkinsUtils using the current hour and
 * the days-to-weekend string. Only the song title is registered with the touch listener, as the
 * editable text target.
 */
package mobi.cylerix.instaplace.skin.summer;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_3 extends SkinsBase {

	private AutoScaleTextView mTimestampLabel;
	private AutoScaleTextView mSongTitleLabel;

	public Summer_3(RelativeLayout container,
			LocalizationModel localizationModel, int screenWidth,
			int screenHeight, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {
		super(container, localizationModel, screenWidth, screenHeight,
				skinName, state, isAvailableInOfflineMode);
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, 0);

		addViews();
	}

	@Override
	public void displayText() {
		String date = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT) + " "
				+ mLocalizationModel.getCurrentCity().toUpperCase();
		mTimestampLabel.setText(date);

		// The hour and the days-to-weekend value are read on every call, so the title follows the
		// moment displayText runs.
		int currentHour = SkinsUtils.getCurrentHour(false);
		String daysToWeekend = getFormattedDate(FormattedDate.DAYS_TO_WEEKEND);
		mSongTitleLabel.setText(SkinsUtils.getSongTitle(currentHour, daysToWeekend));
	}

	private void addViews() {
		final RelativeLayout.LayoutParams timestampParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This wrap-content label is offset from the top and left edges by the shared background
		// margin.
		timestampParams.setMargins(mBackgroundMargin, mBackgroundMargin, 0, 0);

		mTimestampLabel = initSkinLabel(20, Gravity.NO_GRAVITY,
				FontUtils.getDinProCondBoldTypeface(mContext), timestampParams, false, false, 0F, 0F, 0F, 0F);
		mSkinBackground.addView(mTimestampLabel);

		final RelativeLayout.LayoutParams songTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		songTitleParams.setMargins(mBackgroundMargin, 0, mBackgroundMargin,
				mBackgroundMargin);
		// The bottom and horizontal-centre rules hold the title at the lower middle, and the side
		// and bottom margins keep it off the edges.
		songTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		songTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mSongTitleLabel = initSkinLabel(72, Gravity.NO_GRAVITY,
				FontUtils.getFaktosOutlineTypeface(mContext), songTitleParams, false, false, 0F, 0F, 0F, 0F);
		// Fixing the title at two lines keeps the block the same height whatever the length of the
		// text.
		mSongTitleLabel.setLines(2);
		mSkinBackground.addView(mSongTitleLabel);
	}

	@Override
	public void detectOnTouch() {

		mDetectTouchSkin.onDetectTouchSkin(mSongTitleLabel,
				Constants.detectClickSkin.SET_TEXT);
	}
}
