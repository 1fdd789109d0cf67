/*
 * Builds a square greeting skin on a horizontal-centre gradient background. A large "Greetings
 * from <city or country>" label sits at the top, and a small analogue clock with a date label sits
 * in the bottom-left corner. The constructor sizes the background and builds the views once.
 * displayText fills the two labels, and detectOnTouch hands the greeting label to mDetectTouchSkin
 * with SET_CITY, so touching it is reported as a city-setting action.
 */
package mobi.cylerix.instaplace.skin.holiday;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsBase.FormattedDate;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class Holiday_6 extends SkinsBase {
	
	private ImageView mHoursPointer, mMinutesPointer;
	
	/**
	 * Filled by displayText from the localization model and also used as the touch target in
	 * detectOnTouch.
	 */
	private AutoScaleTextView mGreetingsLabel;
	private AutoScaleTextView mTimestampLabel;
	
	public Holiday_6(RelativeLayout skinRoot, LocalizationModel localizationModel, int width, int height, String name, shareState state, boolean isAvailableInOfflineMode) {
		super(skinRoot, localizationModel, width, height, name, state, isAvailableInOfflineMode);
		
		//set params
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_horizontal_center);
		
		//add views
		addViews();
	}
	
	@Override
	public void displayText() {
		
		// The city-or-country text is appended after a fixed prefix.
		mGreetingsLabel.setText("Greetings from " + mLocalizationModel.getCityOrCountry());
		mTimestampLabel.setText(getFormattedDate(FormattedDate.MEDIUM_DATE_FORMAT));
	}
	
	private void addViews() {
		
		/* //////////////////////////////////////////////////
		 * greetings text
		 * //////////////////////////////////////////////////
		 */
		RelativeLayout.LayoutParams quoteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(mWidthScreen * 0.625f));
		// The label height is fixed at 62.5% of the width, for example 675 px on a 1080 px width,
		// and the label is centred horizontally with margins on the top and sides.
		quoteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		quoteParams.setMargins(mBackgroundMargin, mBackgroundMargin, mBackgroundMargin, 0);
		mGreetingsLabel = initSkinLabel(64, 0, FontUtils.getRobotoThinTypeface(mContext), quoteParams, false, false, 0, 0, 0, 0);
		// Limiting the label to three lines together with the fixed height bounds how much room a
		// long place name can take.
		mGreetingsLabel.setMaxLines(3);
		// Adds 0.9 px per line and multiplies spacing by 0.8, pulling the lines of the large thin
		// font closer together.
		mGreetingsLabel.setLineSpacing(0.9f, 0.8f);
		mSkinBackground.addView(mGreetingsLabel);
		
		/* //////////////////////////////////////////////////
		 * time clock
		 * //////////////////////////////////////////////////
		 */
		int availableSpace = (int)(ScreenUtils.width() * 0.05f);
		
		FrameLayout timestampContainer = new FrameLayout(mContext);
		timestampContainer.setId(1);
		RelativeLayout.LayoutParams timestampContainerParams = new RelativeLayout.LayoutParams(availableSpace, availableSpace);
		// Pins the clock to the bottom, offset by the background margin from the left and bottom
		// edges.
		timestampContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		timestampContainerParams.setMargins(mBackgroundMargin, 0, 0, mBackgroundMargin);
		timestampContainer.setLayoutParams(timestampContainerParams);
		
		// The plate gets its oval drawable from the same availableSpace used for the container.
		ImageView timestampPlate = new ImageView(mContext);
		timestampPlate.setBackgroundDrawable(initTimestampClockPlate(availableSpace));
		timestampContainer.addView(timestampPlate);
		// Creates the hand views, so it must run before they are added to the container.
		initClockPointers();
		timestampContainer.addView(mHoursPointer);
		timestampContainer.addView(mMinutesPointer);
		
		mSkinBackground.addView(timestampContainer);
		
		RelativeLayout.LayoutParams cityCountryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The date label is aligned to the clock's bottom and placed to its right.
		cityCountryParams.addRule(RelativeLayout.ALIGN_BOTTOM, timestampContainer.getId());
		cityCountryParams.addRule(RelativeLayout.RIGHT_OF, timestampContainer.getId());
		cityCountryParams.setMargins((int)(mWidthScreen * 0.02f), 0, 0, 0);
		mTimestampLabel = initSkinLabel(18, 0, FontUtils.getHelveticaLightTypeface(mContext), cityCountryParams, true, true, 0, 0, 0, 0);
		mSkinBackground.addView(mTimestampLabel);
	}
	
	/**
	 * Returns a one-layer LayerDrawable holding an anti-aliased oval, availableSpace square, in
	 * the transparent_white_75 colour.
	 */
	private LayerDrawable initTimestampClockPlate(int availableSpace) {
		
		ShapeDrawable oval = new ShapeDrawable(new OvalShape());
		oval.setIntrinsicWidth(availableSpace);
		oval.setIntrinsicHeight(availableSpace);
		oval.getPaint().setColor(mContext.getResources().getColor(R.color.transparent_white_75));
		oval.getPaint().setAntiAlias(true);
		
		Drawable[] drawableLayer = new Drawable[]{oval};
		
		return new LayerDrawable(drawableLayer);
	}
	
	/**
	 * Decodes both hand bitmaps, scales each to a width-by-width square, and rotates it about its
	 * centre.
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
		// The angle is hour / 12 × 360, so "9" gives 270°, with no extra turn for minutes.
		matrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.HOUR_AM_PM)) / 12f * 360f, width / 2, width / 2);
		mHoursPointer.setImageMatrix(matrix);
		
		// ////////////////////////////////
		// Clock minutes
		// ////////////////////////////////
		matrix.reset();
		mMinutesPointer = new ImageView(mContext);
		mMinutesPointer.setScaleType(ImageView.ScaleType.MATRIX);
		originalBitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.drawable.clock_minutes);
		resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, width, true);
		mMinutesPointer.setImageBitmap(resizedBitmap);
		// The angle is minute / 60 × 360, so "45" gives 270°. Non-numeric text makes
		// Integer.valueOf throw.
		matrix.postRotate(Integer.valueOf(getFormattedDate(FormattedDate.MINUTE_IN_HOUR)) / 60f * 360f, width / 2, width / 2);
		mMinutesPointer.setImageMatrix(matrix);
	}
	
	/**
	 * Registers the greeting label as the touch target, tagged SET_CITY.
	 */
	@Override
	public void detectOnTouch() {
		mDetectTouchSkin.onDetectTouchSkin(mGreetingsLabel, detectClickSkin.SET_CITY);
	}
}
