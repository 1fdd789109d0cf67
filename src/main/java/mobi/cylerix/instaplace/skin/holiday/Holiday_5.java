/*
 * Builds a square weekend-countdown skin on a radial-gradient background, with a small analogue
 * clock and a date label in the top-left corner. The constructor sizes the background and then
 * builds every view once through addViews. displayText later fills the labels from
 * getFormattedDate values. The clock hand angles are set only inside initClockPointers, so
 * displayText leaves the hands where they are. The three countdown labels form a centred column
 * that stacks upward from the bottom edge.
 */
package mobi.cylerix.instaplace.skin.holiday;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.skin.SkinsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class Holiday_5 extends SkinsBase {
	
	/**
	 * Hand images drawn with MATRIX scaling, so a rotation matrix can turn them about their
	 * centre.
	 */
	private ImageView mHoursPointer, mMinutesPointer;
	
	/**
	 * Created in addViews, so displayText relies on the constructor having run first.
	 */
	private AutoScaleTextView mTimestampLabel, mDaysLabel;
	private TextView mToLabel, mWeekendLabel;
	
	/**
	 * Background params are set before addViews, which adds its children into mSkinBackground.
	 */
	public Holiday_5(RelativeLayout skinRoot, LocalizationModel localizationModel, int width, int height, String name, shareState state, boolean isAvailableInOfflineMode) {
		super(skinRoot, localizationModel, width, height, name, state, isAvailableInOfflineMode);
		
		//set params
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		
		//add views
		addViews();
	}
	
	@Override
	public void displayText() {
		// The day count comes back as a string, so the checks below compare text.
		String daysToWeekend = getFormattedDate(FormattedDate.DAYS_TO_WEEKEND);
		
		// A count of 6 or 7 is treated as already being the weekend, so the day count is blanked
		// and the line reads "Enjoy" above "weekend". Any other value goes through parseInt, which
		// throws NumberFormatException on non-numeric text. For example, "3" becomes
		// getWeekendTimer(3) + " days" above "till".
		if (daysToWeekend.equals("6") || daysToWeekend.equals("7")) { 
			
			mDaysLabel.setText("");
			mToLabel.setText("Enjoy");
		} else { 
			
			mDaysLabel.setText(SkinsUtils.getWeekendTimer(Integer.parseInt(daysToWeekend)) + " days");
			mToLabel.setText("till");
		}
		
		mWeekendLabel.setText("weekend");
		
		mTimestampLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT));
	}
	
	private void addViews() {
		
		/* //////////////////////////////////////////////////
		 * time clock
		 * //////////////////////////////////////////////////
		 */
		int availableSpace = (int)(mWidthScreen * 0.05f);
		// The plate and both hands share this square, 5% of the screen width, for example 54 px on
		// a 1080 px width.
		FrameLayout timestampContainer = new FrameLayout(mContext);
		// The id lets the date label's RelativeLayout rules refer to this container.
		timestampContainer.setId(1);
		RelativeLayout.LayoutParams timestampContainerParams = new RelativeLayout.LayoutParams(availableSpace, availableSpace);
		timestampContainerParams.setMargins(mBackgroundMargin, mBackgroundMargin, 0, 0);
		timestampContainer.setLayoutParams(timestampContainerParams);
		// The plate is added first, so the hands added after it draw on top.
		timestampContainer.addView(initTimestampClockPlate());
		// This call creates the hand views, so it must run before they are added below.
		initClockPointers();
		timestampContainer.addView(mHoursPointer);
		timestampContainer.addView(mMinutesPointer);
		
		mSkinBackground.addView(timestampContainer);
		
		RelativeLayout.LayoutParams cityCountryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The date label sits to the right of the clock with the bottoms aligned, plus a gap of 2%
		// of the width.
		cityCountryParams.addRule(RelativeLayout.ALIGN_BOTTOM, timestampContainer.getId());
		cityCountryParams.addRule(RelativeLayout.RIGHT_OF, timestampContainer.getId());
		cityCountryParams.setMargins((int)(mWidthScreen * 0.02f), 0, 0, 0);
		mTimestampLabel = initSkinLabel(18, 0, FontUtils.getHelveticaLightTypeface(mContext), cityCountryParams, true, true, 0, 0, 0, 0);
		mSkinBackground.addView(mTimestampLabel);
		
		/* //////////////////////////////////////////////////
		 * weekend label
		 * //////////////////////////////////////////////////
		 */
		RelativeLayout.LayoutParams weekendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This is the bottom of the label column, centred and lifted by the background margin.
		weekendParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		weekendParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		weekendParams.setMargins(0, 0, 0, mBackgroundMargin);
		mWeekendLabel = initSkinLabel(22, 0, FontUtils.getRobotoLightTypeface(mContext), weekendParams, false, true, 0, 0.03f, 0, 0);
		// The id is needed by the ABOVE rule on mToLabel.
		mWeekendLabel.setId(2);
		mSkinBackground.addView(mWeekendLabel);
		
		/* //////////////////////////////////////////////////
		 * to label
		 * //////////////////////////////////////////////////
		 */
		RelativeLayout.LayoutParams toParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This label sits directly above the "weekend" label.
		toParams.addRule(RelativeLayout.ABOVE, mWeekendLabel.getId());
		mToLabel = initSkinLabel(22, 0, FontUtils.getRobotoLightTypeface(mContext), toParams, false, true, 0.03125f, 0.005f, 0.03125f, 0.005f);
		mToLabel.setId(3);
		// A pill-shaped white background with black text sets this word apart from the other
		// labels.
		mToLabel.setBackgroundResource(R.drawable.skin_double_rounded_label_white);
		mToLabel.setTextColor(Color.BLACK);
		mSkinBackground.addView(mToLabel);
		
		/* //////////////////////////////////////////////////
		 * weekend timer label
		 * //////////////////////////////////////////////////
		 */
		RelativeLayout.LayoutParams weekendTimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		weekendTimerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placing the large day count above mToLabel completes the upward stack.
		weekendTimerParams.addRule(RelativeLayout.ABOVE, mToLabel.getId());
		mDaysLabel = initSkinLabel(88, Gravity.BOTTOM, FontUtils.getRobotoThinTypeface(mContext), weekendTimerParams, false, true, 0, 0, 0, 0);
		
		mSkinBackground.addView(mDaysLabel);
	}
	
	/**
	 * Wraps an anti-aliased oval in the transparent_white_75 colour, sized availableSpace on both
	 * sides, in a one-layer LayerDrawable used as an ImageView background.
	 */
	private ImageView initTimestampClockPlate() {
		ImageView clockPlate = null;
		int availableSpace = (int)(mWidthScreen * 0.05f);
		
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.setIntrinsicWidth(availableSpace);
		oval.setIntrinsicHeight(availableSpace);
		oval.getPaint().setColor(mContext.getResources().getColor(R.color.transparent_white_75));
		oval.getPaint().setAntiAlias(true);
		
		Drawable[] drawableLayer = new Drawable[]{oval};
		
		LayerDrawable timestampPlate = new LayerDrawable(drawableLayer);
		
		clockPlate = new ImageView(mContext);
		clockPlate.setBackgroundDrawable(timestampPlate);
		
		return clockPlate;
	}
	
	/**
	 * Decodes each hand bitmap, scales it to a width-by-width square, and rotates it about the
	 * pixel centre (width / 2 uses integer division).
	 */
	public void initClockPointers() {
		
		int width = (int)((ScreenUtils.width() * 0.05f)) + 1;//one pixel larger than the clock plate
		
		// ////////////////////////////////
		// Clock hours
		// ////////////////////////////////
		
		Matrix matrix = new Matrix();
		mHoursPointer = new ImageView(mContext);
		mHoursPointer.setScaleType(ImageView.ScaleType.MATRIX);
		Bitmap originalBitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.clock_hours);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, width, true);
		mHoursPointer.setImageBitmap(resizedBitmap);
		// The angle is hour / 12 × 360, so "3" gives 90°. The hour hand ignores minutes, so 3:30
		// still gives 90°.
		matrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.HOUR_AM_PM)) / 12f * 360f, width / 2, width / 2);
		mHoursPointer.setImageMatrix(matrix);
		
		// ////////////////////////////////
		// Clock minutes
		// ////////////////////////////////
		matrix.reset();
		// The shared matrix was reset above, so the minute hand starts from no rotation.
		mMinutesPointer = new ImageView(mContext);
		mMinutesPointer.setScaleType(ImageView.ScaleType.MATRIX);
		originalBitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.clock_minutes);
		resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, width, true);
		mMinutesPointer.setImageBitmap(resizedBitmap);
		// The angle is minute / 60 × 360, so "15" gives 90° and "30" gives 180°.
		matrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.MINUTE_IN_HOUR)) / 60f * 360f, width / 2, width / 2);
		mMinutesPointer.setImageMatrix(matrix);
	}
}
