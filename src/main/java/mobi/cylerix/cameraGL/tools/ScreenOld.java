/*
 * Measures the display once, when constructed, and keeps the results in pixels and dp for callers
 * to read through getters. The constructor reads the status bar and action bar heights first, then
 * the full display size, and only then derives the main container size by subtracting both bars
 * from the display height, so that order must be kept. It also stores the masked screen-layout
 * size class, from which a scale factor and a large-screen flag are derived. Nothing is
 * re-measured later, so every value reflects the configuration at construction time.
 */
package mobi.cylerix.cameraGL.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import mobi.cylerix.cameraGL.R;

public class ScreenOld
{
	/**
	 * Kept only to query the support action bar; mContext is the application context taken from it
	 * and serves resources and the window service.
	 */
	private AppCompatActivity mAppCompatActivity;
    private Context mContext;
    private int mWidth;
	private int mHeight;
	private int mWidthDp;
    private int mHeightDp;
    private int mStatusBarHeight;
    private int mActionBarHeight;
    private int mWidthContainerMain;
    private int mHeightContainerMain;
    private int mWidthContainerMainDp;
    private int mHeightContainerMainDp;
	private int mScreenLayoutSize;
    private boolean mIsScreenLarge;
	
	public ScreenOld(AppCompatActivity appCompatActivity) {
        mAppCompatActivity = appCompatActivity;
		mContext = appCompatActivity.getApplicationContext();
		setStatusBarHeight();
		setActionBarHeight();
		setSizes();
        setSizesContainerMain();
		setScreenLayoutSize();
		
		// Reads the same configuration that setScreenLayoutSize reads, but without its null
		// checks.
		Configuration configuration = mContext.getResources().getConfiguration();
		mIsScreenLarge = isScreenLarge(configuration);
	}
	
	/**
	 * Does nothing for a null activity; otherwise the window flag keeps the display awake while
	 * this activity's window is shown.
	 */
	public void keepScreenOn(Activity activity) {
		if(activity == null) { return; }
        
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public int getWidthDp() {
		return mWidthDp;
	}

    public int getHeightDp() {
		return mHeightDp;
	}

    public int getWidthContainerMain() {
        return mWidthContainerMain;
    }

    public int getHeightContainerMain() {
        return mHeightContainerMain;
    }

    public int getWidthContainerMainDp() {
        return mWidthContainerMainDp;
    }

    public int getHeightContainerMainDp() {
        return mHeightContainerMainDp;
    }

	/**
	 * When setScreenLayoutSize returns early the field keeps its default 0, the undefined size
	 * class, which falls to the default branch and yields 1.
	 */
	public float getScaleOfScreenLayout() {
		switch(mScreenLayoutSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL: { return 0.7f; }
			case Configuration.SCREENLAYOUT_SIZE_NORMAL: { return 1; }
			case Configuration.SCREENLAYOUT_SIZE_LARGE: { return 1.2f; }
			case Configuration.SCREENLAYOUT_SIZE_XLARGE: { return 1.5f; }
			default: { return 1; }
		}
	}
	
	/**
	 * Masked sizes are SMALL 1, NORMAL 2, LARGE 3 and XLARGE 4, so the test > 2 is true for large
	 * and extra-large screens only.
	 */
	public boolean isScreenLarge(Configuration configuration) {
		return ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > 2);
	}
		
	public int getActionBarHeight() {
		return mActionBarHeight;
	}

	public int getStatusBarHeight() {
		return mStatusBarHeight;
	}
	
	public boolean isScreenLarge() {
		return mIsScreenLarge;
	}

	private void setScreenLayoutSize() {
		if(mContext == null || mContext.getResources() == null ||
                mContext.getResources().getConfiguration() == null)
        {
            return;
        }

		mScreenLayoutSize = mContext.getResources().getConfiguration().screenLayout;
		// Masking keeps only the size bits, dropping the other flags packed into the same
		// screenLayout int.
		mScreenLayoutSize = mScreenLayoutSize & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	private void setStatusBarHeight() {
		if(mContext == null) { return; }
		
		Resources resources = mContext.getResources();
		if(resources == null) { return; }

		// getIdentifier returns 0 when the platform has no status_bar_height dimension, which
		// selects the fallback below.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		// Fallback is 25 dp rounded up to whole pixels: at density 2.625 that is ceil(65.625) = 66
		// px.
		mStatusBarHeight = resourceId > 0 ? 
				resources.getDimensionPixelSize(resourceId) :
					(int)Math.ceil((float)25.0 * resources.getDisplayMetrics().density);
	}

	/**
	 * Getting action bar height
	 */
	private void setActionBarHeight() {
		int actionBarHeight = 0;
        
        // mActionBarHeight keeps its default 0 on every early return, so a missing or hidden bar
        // takes nothing off the container height.
        if(mAppCompatActivity == null) { return; }
        if(mAppCompatActivity.getSupportActionBar() == null ||
                !mAppCompatActivity.getSupportActionBar().isShowing()) { return; }
        
		if(mContext == null) { return; }
		
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, 0);
		Resources.Theme theme = contextThemeWrapper.getTheme();
		if(theme == null) { return; }
		
		Resources resources = mContext.getResources();
		if(resources == null) { return; }
		
		// Calculate ActionBar height
		TypedValue typedValue = new TypedValue();
		// With the third argument true, references are followed, so typedValue.data holds a packed
		// dimension that complexToDimensionPixelSize turns into whole pixels; 56 dp at density 3
		// gives 168 px.
		if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,
					resources.getDisplayMetrics());
		}

        mActionBarHeight = actionBarHeight;
	}

	/**
	 * Sets the screen size in pixels and in dp.
	 * @see #setPixelSizes()
	 * @see #setDpSizes()
	 */
	@SuppressWarnings("deprecation")
	private void setSizes() { 
		// Pixels must be stored first, because setDpSizes converts the pixel fields already set.
		setPixelSizes();
		setDpSizes();
	}

	private void setPixelSizes() {
		// Display.getSize exists from API 13, so newer systems use it and older ones use the
		// deprecated getWidth and getHeight.
		if (Build.VERSION.SDK_INT > 12) {
			Point point = getSizePoint();

            // getSizePoint returns a 0x0 point when no window manager or display is found, so the
            // sizes can become 0 here; only a null context leaves them untouched.
            if(point != null) {
                mWidth = point.x;
                mHeight = point.y;
            }
		} else {
			Display display = getDisplay();
            
            if (display != null) {
                mHeight = display.getHeight();
                mWidth = display.getWidth();
            }
		}
	}

	private void setDpSizes()
	{
		mWidthDp = getDpSize(mWidth);
		mHeightDp = getDpSize(mHeight);
	}

	/**
	 * Scales by densityDpi / 160 taken from Resources.getSystem(), with the result truncated: 100
	 * dp at 480 dpi gives 300 px. The context checks only gate the call.
	 */
	public int getPixelSize(int dpsSize)
	{
		if(mContext == null) { return 0; }
		if(mContext.getResources() == null) { return 0; }
		
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		if(displayMetrics == null) { return 0; }
		
		return (int) ((float) dpsSize * (displayMetrics.densityDpi / 160f));
	}

	/**
	 * Inverse conversion using density: 1080 px at density 3.0 gives 360 dp, with fractions
	 * truncated.
	 */
	public int getDpSize(int pixelSize)
	{
		if(mContext == null) { return 0; }
		if(mContext.getResources() == null) { return 0; }
		
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		if(displayMetrics == null) { return 0; }
		
		return (int) (((float) pixelSize) / displayMetrics.density);
	}

    private void setSizesContainerMain() {
        mWidthContainerMain = mWidth;
        // The main container is whatever lies below both bars, for example 1920 - 63 - 147 = 1710
        // px; its width is the full display width.
        mHeightContainerMain = mHeight - mStatusBarHeight - mActionBarHeight;
        
        setDpSizesContainerMain();
    }
    
    private void setDpSizesContainerMain() {
        mWidthContainerMainDp = getDpSize(mWidthContainerMain);
		mHeightContainerMainDp = getDpSize(mHeightContainerMain);
    }

	/**
	 * @return A Point object containing the screen size in pixels
	 */

	private Point getSizePoint()
	{
		if(mContext == null) { return null; }
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		if(windowManager != null && windowManager.getDefaultDisplay() != null) {
			windowManager.getDefaultDisplay().getSize(size);
		}
		return size;
	}
	
	private Display getDisplay()
	{
		if(mContext == null) { return null; }
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if(windowManager != null && windowManager.getDefaultDisplay() != null) {
			return windowManager.getDefaultDisplay();
		} else { return null; }
	}
}
