/*
 * Builds and maintains a small overlay of an analog clock face plus a localized medium-format
 * date, placed inside a foreground RelativeLayout at offsets proportional to the screen width.
 * addTimeStamp must run first: it creates the hidden container, the clock (through
 * setClockPointers, which creates the two hand views and their scaled bitmaps) and the date label
 * that setTodayDate later rewrites. positionTimeStamp then moves the container to a top or bottom
 * offset and decides visibility from the Settings flag, the measured height of the skin background
 * and the skin's name. release recycles the two hand bitmaps.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.FontUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class Timestamp implements IReleaseable {

	private boolean show = false;
	private int mWidthScreen;
	/**
	 * These two are passed to Calendar.get as field constants, not used as hour or minute values;
	 * the hand angles come from the time read through them.
	 */
	private int mCurrentHour;
	private int mCurrentMinute;
	private TextView mTimeStampDate;
	private ImageView hours;
	private ImageView minutes;
	private Context mContext;
	private Resources mResources;

	private RelativeLayout mBackgroundTimeStamp;
	private RelativeLayout mLayoutForeground;

	/**
	 * Scaled hand bitmaps owned by this object; each is recycled before being replaced in
	 * setClockPointers, and again in release.
	 */
	private Bitmap mScaledHoursBitmap;
	private Bitmap mScaledMinutesBitmap;

	private Context getContext() {
		return mContext;
	}

	public Timestamp(Context context, Resources resources,
			RelativeLayout layoutForegroundCanvas, int widthScreen,
			int currentHour, int currentMinute) {
		mContext = context;
		mResources = resources;
		mLayoutForeground = layoutForegroundCanvas;
		mWidthScreen = widthScreen;
		mCurrentHour = currentHour;
		mCurrentMinute = currentMinute;
	}

	private TextView initTimeStampDate(int sizeLabel, float widthScreen) {

		String localizationDate = DateFormat.getDateInstance(DateFormat.MEDIUM,
				SkinsUtils.getCurrentLocale()).format(new Date());

		TextView timestampLabel = new TextView(getContext());
		timestampLabel.setText(localizationDate.toUpperCase());
		timestampLabel.setTextColor(Color.WHITE);
		Typeface font = FontUtils.getDinProCondMediumTypeface(mContext);
		timestampLabel.setTypeface(font);
		// Text size scales with width: for sizeLabel 20 and width 1080 it is 20 × 0.00275 × 1080 ≈
		// 59.4 px, and the left padding is 0.075 × 1080 = 81 px.
		timestampLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLabel
				* (0.00275f * widthScreen));
		timestampLabel.setIncludeFontPadding(false);
		timestampLabel.setShadowLayer(1, 2, 2, Color.BLACK);
		timestampLabel.setPadding((int) (0.075f * widthScreen), 0, 0, 0);

		return timestampLabel;
	}

	private LayerDrawable initClockPlate(float size) {
		ShapeDrawable clockPlate = new ShapeDrawable(new OvalShape());
		clockPlate.setIntrinsicWidth((int) size);
		clockPlate.setIntrinsicHeight((int) size);
		clockPlate.getPaint().setColor(
				getResources().getColor(R.color.transparent_white_50));
		clockPlate.getPaint().setAntiAlias(true);
		// The oval becomes the single layer of a LayerDrawable, and its intrinsic size gives the
		// ImageView background a fixed diameter.
		Drawable[] drawable = new Drawable[1];
		drawable[0] = clockPlate;
		return new LayerDrawable(drawable);
	}

	private Resources getResources() {
		// Falls back to ResourcesUtils.getResources() when the constructor received no Resources.
		return mResources == null ? ResourcesUtils.getResources() : mResources;
	}

	private FrameLayout initTimeStampClock(float widthScreen) {
		// Plate diameter is 4.5% of the width, e.g. 48 px at 1080; the padding adds size/3 = 16 px
		// above and size/2 = 24 px to the right.
		int size = (int) (0.045f * widthScreen);

		FrameLayout fl = new FrameLayout(getContext());
		fl.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		fl.setPadding(0, size / 3, size / 2, 0);

		ImageView clockPlate = new ImageView(getContext());
		clockPlate.setBackgroundDrawable(initClockPlate(size));
		fl.addView(clockPlate);

		// Must run before the two addView calls below, because on first use it is what creates the
		// hours and minutes views.
		setClockPointers();

		fl.addView(hours);
		fl.addView(minutes);

		return fl;
	}

	public void setClockPointers() {
		Calendar now = Calendar.getInstance();
		// Hand bitmaps are sized from ScreenUtils.width(), not from mWidthScreen, so they match
		// the plate only while both widths agree.
		int size = (int) (ScreenUtils.width() * 0.045f);

		Matrix matrix = new Matrix();

		if (hours == null) {
			hours = new ImageView(getContext());
			hours.setScaleType(ScaleType.MATRIX);
		}
		// The previous scaled bitmap is recycled before a new one is decoded, since
		// positionTimeStamp calls this method on every pass.
		if (mScaledHoursBitmap != null)
			mScaledHoursBitmap.recycle();
		mScaledHoursBitmap = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.clock_hours), size, size, true);
		hours.setImageBitmap(mScaledHoursBitmap);

		float hoursValue = now.get(mCurrentHour);
		// A full turn is 12 units: a value of 3 gives 90°, and values above 12 go past 360°, e.g.
		// 15 gives 450°, which is the same angle as 90°.
		float hoursDegrees = (hoursValue / 12f) * 360;

		// The rotation pivots on the bitmap centre; size / 2 is integer division, so for size 48
		// the pivot is (24, 24).
		matrix.postRotate(hoursDegrees, size / 2, size / 2);
		hours.setImageMatrix(matrix);
		// Reset so that the minute hand's rotation does not stack on the hour angle.
		matrix.reset();

		if (minutes == null) {
			minutes = new ImageView(getContext());
			minutes.setScaleType(ScaleType.MATRIX);
		}
		if (mScaledMinutesBitmap != null)
			mScaledMinutesBitmap.recycle();
		mScaledMinutesBitmap = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.clock_minutes), size, size, true);
		minutes.setImageBitmap(mScaledMinutesBitmap);

		float minutesValue = now.get(mCurrentMinute);
		float minutesDegrees = (minutesValue / 60f) * 360;

		matrix.postRotate(minutesDegrees, size / 2, size / 2);
		minutes.setImageMatrix(matrix);
	}

	/**
	 * Re-points the existing hands and rewrites the date label for the given moment, or for now
	 * when date is null. hours, minutes and mTimeStampDate must already exist, so addTimeStamp has
	 * to have run. Unlike setClockPointers, this does not reload the bitmaps.
	 */
	public void setTodayDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTimeInMillis(date.getTime());
		}

		int size = (int) (ScreenUtils.width() * 0.045f);

		Matrix matrix = new Matrix();

		float hoursValue = calendar.get(mCurrentHour);
		float hoursDegrees = (hoursValue / 12f) * 360;

		matrix.postRotate(hoursDegrees, size / 2, size / 2);
		hours.setImageMatrix(matrix);
		matrix.reset();

		float minutesValue = calendar.get(mCurrentMinute);
		float minutesDegrees = (minutesValue / 60f) * 360;

		matrix.postRotate(minutesDegrees, size / 2, size / 2);
		minutes.setImageMatrix(matrix);

		if (date == null)
			date = new Date();
		String localizationDate = DateFormat.getDateInstance(DateFormat.MEDIUM,
				SkinsUtils.getCurrentLocale()).format(date);

		mTimeStampDate.setText(localizationDate.toUpperCase());
	}

	public void addTimeStamp() {

		mBackgroundTimeStamp = new RelativeLayout(getContext());
		mBackgroundTimeStamp.addView(initTimeStampClock(mWidthScreen));
		mTimeStampDate = initTimeStampDate(20, mWidthScreen);
		mBackgroundTimeStamp.addView(mTimeStampDate);
		mBackgroundTimeStamp.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
		// Starts GONE; only positionTimeStamp later switches it to VISIBLE or INVISIBLE.
		mBackgroundTimeStamp.setVisibility(View.GONE);

		mLayoutForeground.addView(mBackgroundTimeStamp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Set after addView, replacing the parent's default parameters so that the container wraps
		// its content.
		mBackgroundTimeStamp.setLayoutParams(params);

		// The horizontal inset is 6.25% of the width, e.g. 67 px at 1080.
		int xMargin = (int) (0.0625f * mWidthScreen);
		mBackgroundTimeStamp.setX(xMargin);

	}

	public void positionTimeStamp(SkinsBase skinBackground, boolean locationOnBottom) {

		if (skinBackground != null) {

			// At width 1080 the top offset is 52 px and the bottom offset is 947 px.
			int topY = (int) (0.04875f * mWidthScreen);
			int bottomY = (int) (0.8775f * mWidthScreen);

			String nameSkin = skinBackground.getSkinName();
			mBackgroundTimeStamp.setY(bottomY);
			setClockPointers();

			if (Settings.hasTimestamp()) {
				// If the skin background's measured height differs from the screen width, the
				// stamp follows locationOnBottom and is shown unless the skin's name is in the
				// exclusion list. If the height equals the width, the stamp is forced to the top
				// and shown only for the listed names.
				if (skinBackground.mSkinBackground.getMeasuredHeight() != ScreenUtils
								.width()) {
					if (locationOnBottom)
						mBackgroundTimeStamp.setY(bottomY);
					else
						mBackgroundTimeStamp.setY(topY);

					show = !nameSkin.equals("_1LINE")
							&& !nameSkin.equals("_2PASKI")
							&& !nameSkin.equals("_CENTERLINE")
							&& !nameSkin.equals("_HELLOSPRING")
							&& !nameSkin.equals("_SUNNYMORNING")
							&& !nameSkin.equals("_SUNSET")
							&& !nameSkin.equals("Artlines_1")
							&& !nameSkin.equals("Artlines_3")
							&& !nameSkin.equals("Artlines_5");
				} else if (nameSkin.equals("PANEL_LEFT")
						|| nameSkin.equals("08-FEELZ_LIKE")
						|| nameSkin.equals("PANEL_LEFT_COLOR")
						|| nameSkin.equals("BIG_ICON_COLOR")
						|| nameSkin.equals("PANEL_LEFT")
						|| nameSkin.equals("B&W_TEMP") || nameSkin.equals("BIG_ICON")
						|| nameSkin.equals("FORECAST_TXT")
						|| nameSkin.equals("Artlines_2")
						|| nameSkin.equals("Artlines_6")) {
					mBackgroundTimeStamp.setY(topY);
					show = true;
				} else {
					show = false;
				}
			} else
				show = false;

			// Hiding here uses INVISIBLE, which keeps the container's layout space, unlike the
			// GONE set in addTimeStamp; a null skinBackground leaves visibility as it was.
			if (show)
				mBackgroundTimeStamp.setVisibility(View.VISIBLE);
			else
				mBackgroundTimeStamp.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void release() {
		if (mScaledHoursBitmap != null)
			mScaledHoursBitmap.recycle();
		if (mScaledMinutesBitmap != null)
			mScaledMinutesBitmap.recycle();
	}
}
