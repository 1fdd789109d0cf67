/*
 * Supplies the shared base for a skin: a square overlay layout, sized and placed from the screen
 * width, that is attached to and detached from a foreground layout. Subclasses build their views
 * with initSkinImage, initSkinLabel and skinDivider, which scale every size and margin from
 * mWidthScreen. They place those views with the setGravity helpers and fill labels from
 * getFormattedDate, setTimeFormat and the location fields of the LocalizationModel. The usual
 * order is the constructor, then building views into mSkinBackground, then initSkin to measure,
 * then show to attach; removeText detaches again. The empty hook methods, such as displayText,
 * animations and release, are meant to be overridden.
 */
package mobi.cylerix.instaplace.skin;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;

public class SkinsBase implements IReleaseable {

    /**
     * Kinds of text getFormattedDate can produce; each constant maps to one switch branch there.
     */
    public enum FormattedDate{NUMBER_DAY_OF_MONTH, SHORT_DAY_OF_WEEK, LONG_DAY_OF_WEEK, NUMBER_MONTH_IN_YEAR, SHORT_MONTH_IN_YEAR, LONG_MONTH_IN_YEAR, MEDIUM_DATE_FORMAT, DAY_AND_SHORT_MONTH, SHORT_TIME_FORMAT, LONG_DAY_OF_WEEK_ENGLISH, HOUR_AM_PM, MINUTE_IN_HOUR, YEAR, DAYS_TO_WEEKEND}
    /**
     * Static, so it is shared by every skin; each constructor overwrites it with the newest screen
     * width.
     */
    public static int mFontSize;
    /**
     * Listener that receives the touched view and the kind of skin element touched.
     */
    public OnDetectTouchSkin mDetectTouchSkin;
    protected int mWidthScreen, mHeightScreen;
    public RelativeLayout mSkinBackground;
    protected RelativeLayout mLayoutForeground;
    protected LocalizationModel mLocalizationModel;
    public Constants.shareState mBlockSkin;
    private String mSkinName;
    public final int textShadowSize = 2;
    protected Context mContext;
    /**
     * Static like mFontSize, so the newest constructor's value applies to every instance; with a
     * 720 px width it is 45 px.
     */
    protected static int mBackgroundMargin;
    /**
     * Starts empty rather than null, because hasCustomText calls equals on it; setCustomText must
     * not be given null.
     */
    private String mCustomText = "";
    /**
     * Null means "use the current time"; see getTodayDate.
     */
    private Date mTodayDate;
    private boolean mIsAvailableInOfflineMode;
    /**
     * Chooses between the setLeft/setTop path and the layout-param fallback in the setGravity
     * helpers.
     */
    private static final boolean HAS_API_11 = Build.VERSION.SDK_INT >= 11;

    /**
     * The background is created square, width by width, so heightspace is stored but not used for
     * its size. The context comes from the foreground layout, which must therefore be non-null.
     */
    public SkinsBase (RelativeLayout layoutForeground, LocalizationModel localModel, int widthspace, int heightspace, String skinTypeName, Constants.shareState blockSkin, boolean isAvailableInOfflineMode) {
        mLayoutForeground = layoutForeground;
        mLocalizationModel = localModel;
        mContext = mLayoutForeground.getContext();
        mWidthScreen = widthspace;
        mHeightScreen = heightspace;
        mFontSize = mWidthScreen;
        mSkinName = skinTypeName;
        mBlockSkin = blockSkin;
        mSkinBackground = new RelativeLayout(mContext);
        mSkinBackground.setLayoutParams(new RelativeLayout.LayoutParams(mWidthScreen,mWidthScreen));
        mIsAvailableInOfflineMode = isAvailableInOfflineMode;
        mBackgroundMargin = (int)(0.0625f * mWidthScreen);
    }

    /**
     * Returns the model from ModelFacade, not the mLocalizationModel passed to the constructor,
     * which getComparedSkinsLocalizationLabels uses.
     */
    public LocalizationModel getLocalizationModel() {
        return ModelFacade.getLocalizationModel();
    }

    /**
     * Replaces the square params from the constructor with LinearLayout params; a resId of 0 keeps
     * the current background.
     */
    public void setSkinBackgroundParams(int width, int height, int resId) {
        mSkinBackground.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (resId != 0)
            mSkinBackground.setBackgroundResource(resId);
    }

    /**
     * Adds a translucent red overlay marking the area inside the background margin.
     */
    private void marginBorder() {
        // With a 720 px width the margin is 45 px, giving a 630 px square offset 45 px from the
        // top-left corner; the colour has an alpha of 0x26 out of 0xff.
        float margin = 0.0625f * mWidthScreen;
        RelativeLayout mockMarginRect = new RelativeLayout(mContext);
        mockMarginRect.setLayoutParams(new RelativeLayout.LayoutParams((int)(mWidthScreen - 2 * margin), (int)(mWidthScreen - 2 * margin)));
        mockMarginRect.setX(margin);
        mockMarginRect.setY(margin);
        mockMarginRect.setBackgroundColor(Color.parseColor("#26ff0000"));
        mLayoutForeground.addView(mockMarginRect);
    }

    /**
     * Detaches the background from any current parent first, because Android refuses to add a view
     * that already has a parent; this makes repeated show calls valid.
     */
    public void show() {
        if (mSkinBackground.getParent() != null) ((ViewGroup) mSkinBackground.getParent()).removeView(mSkinBackground);
        mLayoutForeground.addView(mSkinBackground);

        // Only on API 11 through 13 are TextViews in the skin switched to a software layer; other
        // versions leave their layer type unchanged.
        if (Build.VERSION.SDK_INT < 14 && Build.VERSION.SDK_INT > 10) {
            for (View child : getAllChildren(mSkinBackground)) {
                if (child instanceof TextView) {
                    child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                }
            }
        }
    }

    /**
     * Gathers views from the tree by recursion; a view that is not a ViewGroup yields a list
     * holding just itself, which ends the recursion.
     */
    private ArrayList<View> getAllChildren(View rootView) {
        if (! (rootView instanceof ViewGroup) ) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(rootView);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();
        ViewGroup viewGroup = (ViewGroup) rootView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(rootView);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Detaches the background from its parent; when it is not attached this does nothing.
     */
    public void removeText() {
        if (mSkinBackground.getParent() != null) ((ViewManager)mSkinBackground.getParent()).removeView(mSkinBackground);
    }

    public void displayText() {}

    public void detectOnTouch() {}

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the background reports its natural size;
     * getSkinBackgroundHeight returns 0 until this has run.
     */
    public void initSkin() {
        mSkinBackground.measure(0, 0);
    }

    public void animations() {
    }

    public void resetAnimations() {}

    public int getSkinBackgroundHeight() {
        return mSkinBackground.getMeasuredHeight();
    }

    /**
     * Expects the background's params to be RelativeLayout.LayoutParams, as set by the
     * constructor, or the cast throws.
     */
    public void setSkinPosition(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSkinBackground.getLayoutParams();
        params.topMargin = topMargin;
        mSkinBackground.setLayoutParams(params);
    }

    /**
     * On API 11 and above the background is moved by setting X to one screen width; below that the
     * left margin drops by twice the width, 1440 px for a 720 px screen.
     */
    public final void leftSkin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSkinBackground.getLayoutParams();
        if (Build.VERSION.SDK_INT > 10) {
            mSkinBackground.setX(mWidthScreen);
        } else {
            params.leftMargin -= (mWidthScreen << 1);
        }
        mSkinBackground.setLayoutParams(params);
    }

    /**
     * Always shifts through the left margin, by twice the screen width, whatever the API level.
     */
    public final void rightSkin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSkinBackground.getLayoutParams();
        params.leftMargin -= (mWidthScreen << 1);
        mSkinBackground.setLayoutParams(params);
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the view's natural width, independent of
     * its parent.
     */
    protected int getViewWidth(View view) {
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public void setTodayDate(Date custumDate) {
        mTodayDate = custumDate;
    }

    /**
     * Without a date set via setTodayDate, a new Date is made on each call, so the result follows
     * the clock.
     */
    protected Date getTodayDate() {
        return mTodayDate == null ? new Date() : mTodayDate;
    }
    /**
     * Most patterns use SimpleDateFormat's default locale; only MEDIUM_DATE_FORMAT,
     * SHORT_TIME_FORMAT, HOUR_AM_PM, MINUTE_IN_HOUR and YEAR use getCurrentLocale, and
     * LONG_DAY_OF_WEEK_ENGLISH forces English. Any case not handled returns an empty string.
     */
    public String getFormattedDate(FormattedDate formatType) {
        SimpleDateFormat sdf;
        String formatDate = "";
        Locale currentLocale = getCurrentLocale();
        Date today = getTodayDate();
        switch(formatType) {
            case NUMBER_DAY_OF_MONTH:
                sdf = new SimpleDateFormat("dd");
                formatDate = sdf.format(today);
                break;
            case SHORT_DAY_OF_WEEK:
                sdf = new SimpleDateFormat("EE");
                formatDate = sdf.format(today);
                break;
            case LONG_DAY_OF_WEEK:
                sdf = new SimpleDateFormat("EEEE");
                formatDate = sdf.format(today);
                break;
            case LONG_DAY_OF_WEEK_ENGLISH:
                sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                formatDate = sdf.format(today);
                break;
            case NUMBER_MONTH_IN_YEAR:
                sdf = new SimpleDateFormat("MM");
                formatDate = sdf.format(today);
                break;
            case SHORT_MONTH_IN_YEAR:
                sdf = new SimpleDateFormat("MMM");
                formatDate = sdf.format(today);
                break;
            case LONG_MONTH_IN_YEAR:
                // LLLL is the stand-alone month name, as used when the month appears without a
                // day.
                sdf = new SimpleDateFormat("LLLL");
                formatDate = sdf.format(today);
                break;
            case MEDIUM_DATE_FORMAT:
                DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
                formatDate = df.format(today);
                break;
            case DAY_AND_SHORT_MONTH:
                sdf = new SimpleDateFormat("dd");
                formatDate = sdf.format(today);
                sdf = new SimpleDateFormat("MMM");
                formatDate = formatDate + " " + sdf.format(today);
                break;
            case SHORT_TIME_FORMAT:
                DateFormat tf = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, currentLocale);
                formatDate = tf.format(today);
                break;
            case HOUR_AM_PM:
                sdf = new SimpleDateFormat("h", currentLocale);
                formatDate = sdf.format(today);
                break;
            case MINUTE_IN_HOUR:
                sdf = new SimpleDateFormat("m", currentLocale);
                formatDate = sdf.format(today);
                break;
            case YEAR:
                sdf = new SimpleDateFormat("y", currentLocale);
                formatDate = sdf.format(today);
                break;
            // Reads a fresh Calendar, so setTodayDate has no effect here. DAY_OF_WEEK runs
            // Sunday=1 to Saturday=7; subtracting 1 and mapping 0 to 7 gives Monday=1 to Sunday=7,
            // so a Wednesday (4) yields "3".
            case DAYS_TO_WEEKEND:
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                day = day - 1;
                formatDate = String.valueOf(day == 0 ? 7 : day);
                break;
            default:
                break;
        }
        return formatDate;
    }

    /**
     * Checks whether the locale's short time format shows AM or PM. If it does, the input is
     * parsed as K:mm and written as K:mm with an AM/PM marker; if not, H:mm is used both ways. On
     * a 24-hour locale "9:05" comes back as "9:05". Unparsable input prints the stack trace and
     * returns an empty string.
     */
    public String setTimeFormat(String fromTime) {
        String subFormat = "";
        String change = "";
        String mainFormat = getFormattedDate(FormattedDate.SHORT_TIME_FORMAT);
        if (mainFormat.contains("AM") || mainFormat.contains("PM")) {
            subFormat = " aa";
            change = "K:mm";
        } else {
            change = "H:mm";
        }
        SimpleDateFormat parser = new SimpleDateFormat(change);

        SimpleDateFormat formatter = new SimpleDateFormat(change + subFormat,getCurrentLocale());
        String myShareText = "";
        try {
            myShareText = formatter.format(parser.parse(fromTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myShareText;
    }

    /**
     * Returns the first of city, street, province and country that differs from the label; when
     * all four match, the country is returned. If the label equals the city, the street comes
     * back. The label must be non-null, since equals is called on it.
     */
    public String getComparedSkinsLocalizationLabels(String labelToCompare) {
        String equalCityNotDisplay = mLocalizationModel.getCurrentCity();
        if (labelToCompare.equals(equalCityNotDisplay))
            equalCityNotDisplay = mLocalizationModel.getStreet();
        if (labelToCompare.equals(equalCityNotDisplay))
            equalCityNotDisplay = mLocalizationModel.getProvince();
        if (labelToCompare.equals(equalCityNotDisplay))
            equalCityNotDisplay = mLocalizationModel.getCountry();
        return equalCityNotDisplay;
    }

    /**
     * Uses the configuration locale unless Settings asks for English-only names.
     */
    private Locale getCurrentLocale() {
        Locale currentLocale = mContext.getResources().getConfiguration().locale;
        if (Settings.isOnlyEnglishName())
            currentLocale = Locale.ENGLISH;
        return currentLocale;
    }

    public RelativeLayout getSkinBackground() {
        return mSkinBackground;
    }

    /**
     * Draws a 2 px stroked rectangle in the 75% white colour; the dashed form uses 1 px on, 2 px
     * off with a phase of 2.
     */
    public View skinDivider(boolean dashed) {
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
        int height = 2;
        mDrawable.setIntrinsicHeight(height);
        Paint mPaint = mDrawable.getPaint();
        mPaint.setColor(mContext.getResources().getColor(R.color.transparent_white_75));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(height);
        if (dashed) {
            mPaint.setPathEffect(new DashPathEffect(new float[]{1, 2}, 2));
        } else {
            mPaint.setPathEffect(null);
        }
        View divider = new View(mContext);
        divider.setBackgroundDrawable(mDrawable);
        return divider;
    }

    /**
     * Width, height and the four margins are fractions of the screen width: with 720 px, width 0.5
     * gives 360 px. At least four margins must be passed, or indexing margins throws.
     */
    public ImageView initSkinImage (float width, float height, int resId, float... margins) {
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(resId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(mWidthScreen * width), (int)(mWidthScreen * height));
        lp.setMargins((int)(mWidthScreen * margins[0]), (int)(mWidthScreen * margins[1]), (int)(mWidthScreen * margins[2]), (int)(mWidthScreen * margins[3]));
        iv.setLayoutParams(lp);

        return iv;
    }

    /**
     * Text size in pixels is 0.00275 times the width times the factor, so 720 px with factor 20
     * gives 39.6 px. Padding is taken from the four required margins, and 2 px is added to the
     * right, which leaves room for the shadow offset of textShadowSize.
     */
    public AutoScaleTextView initSkinLabel(float textSizeFactor, int gravity, Typeface typeface, ViewGroup.LayoutParams layoutParams, boolean textShadowEnabled, boolean singleLine, float...margins) {

        AutoScaleTextView textView = new AutoScaleTextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.00275f * mWidthScreen * textSizeFactor);
                textView.setGravity(gravity);            textView.setTypeface(typeface);
        textView.setLayoutParams(layoutParams);
        textView.setPadding((int)(mWidthScreen * margins[0]), (int)(mWidthScreen * margins[1]), (int)(mWidthScreen * margins[2]) + 2, (int)(mWidthScreen * margins[3]));
        textView.setTextColor(Color.WHITE);
        if (textShadowEnabled)
            textView.setShadowLayer(1, textShadowSize, textShadowSize, Color.BLACK);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(singleLine);
        return textView;
    }

    /**
     * Relies on mCustomText being non-null; an empty string counts as no custom text.
     */
    public boolean hasCustomText () {
        return !mCustomText.equals("");
    }

    public String getCustomText() {
        return mCustomText;
    }
    public void setCustomText(String customText) {
        mCustomText = customText;
    }

    /**
     * Returns the same flag as isAvailableInOfflineMode.
     */
    public boolean isIsAvailableInOfflineMode() {
        return mIsAvailableInOfflineMode;
    }

    public String getSkinName() {
        return mSkinName;
    }

    public boolean isAvailableInOfflineMode() {
        return mIsAvailableInOfflineMode;
    }

    /**
     * Centres the view within spaceToSide pixels: a 200 px view in 600 px gets x = 200. Below API
     * 11, RelativeLayout params get a left margin and LinearLayout params get centre gravity,
     * which ignores spaceToSide; other param types are left alone. From API 11, setLeft moves the
     * current bounds, which a later layout pass can recompute.
     */
    protected void setGravityCenterHorizontal(int spaceToSide, View view) {
        view.measure(0, 0);
        int xPosition = (spaceToSide - view.getMeasuredWidth()) >> 1;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = xPosition;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(params);
            }
        } else {
            view.setLeft(xPosition);
        }
    }

    /**
     * Same as the overload above, with the full screen width as the space.
     */
    protected void setGravityCenterHorizontal(View view) {
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int xPosition = (mWidthScreen - viewWidth) >> 1;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = xPosition;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(params);
            }
        } else {
            view.setLeft(xPosition);
        }
    }

    /**
     * Puts the view's right edge at the screen width: a 150 px view on 720 px gets x = 570.
     */
    protected void setGravityRight(View view) {
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int position = mWidthScreen - viewWidth;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = position;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.RIGHT;
                view.setLayoutParams(params);
            }
        } else {
            view.setLeft(position);
        }
    }

    /**
     * Right-aligns within spaceToSide pixels, so the left edge goes to spaceToSide minus the
     * measured width.
     */
    protected void setGravityRight(int spaceToSide, View view) {
        view.measure(0, 0);
        int position = spaceToSide - view.getMeasuredWidth();
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = position;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.RIGHT;
                view.setLayoutParams(params);
            }
        } else {
            view.setLeft(position);
        }
    }

    /**
     * Places the left edge at spaceToSide itself; below API 11 with LinearLayout params only left
     * gravity is set, so the offset is not applied.
     */
    protected void setGravityLeft(int spaceToSide, View view) {
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = spaceToSide;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.LEFT;
                view.setLayoutParams(params);
            }
        } else {
            view.setLeft(spaceToSide);
        }
    }

    /**
     * Uses the screen width as the height too, because the skin background is square: a 100 px
     * tall view on 720 px gets y = 310.
     */
    protected void setGravityCenterVertical(View view) {
        view.measure(0, 0);
        int viewHeight = view.getMeasuredHeight();
        int position = (mWidthScreen - viewHeight) >> 1;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.topMargin = position;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                view.setLayoutParams(params);
            }
        } else {
            view.setTop(position);
        }
    }

    /**
     * Centres on both axes within the square skin, applying top before left on API 11 and above.
     */
    protected void setGravityCenter(View view) {
        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int xPosition = (mWidthScreen - viewWidth) >> 1;
        int yPosition = (mWidthScreen - viewHeight) >> 1;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.leftMargin = xPosition;
                params.topMargin = yPosition;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
            }
        } else {
            view.setTop(yPosition);
            view.setLeft(xPosition);
        }
    }

    /**
     * Puts the view's bottom edge at the square's bottom: a 120 px tall view on 720 px gets y =
     * 600.
     */
    protected void setGravityBottom(View view) {
        view.measure(0, 0);
        int viewHeight = view.getMeasuredHeight();
        int position = mWidthScreen - viewHeight;
        if (!HAS_API_11) {
            if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                params.topMargin = position;
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.BOTTOM;
                view.setLayoutParams(params);
            }
        } else {
            view.setTop(position);
        }
    }

    /**
     * Reports a touched view together with the kind of skin element that was hit.
     */
    public interface OnDetectTouchSkin {
        void onDetectTouchSkin(View view, Constants.detectClickSkin skin);
    }

    /**
     * No resources are held at this level, so release does nothing unless a subclass overrides it.
     */
    @Override
    public void release() {}
}
