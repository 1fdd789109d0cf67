/*
 * Measures the display once, when the object is built from an activity: the orientation, the
 * status and action bar heights, the full size in pixels and dp, the main container size, and the
 * screen layout size bucket. The order of calls in the constructor matters, because
 * setSizesContainerMain subtracts both bar heights from the pixel height, so those values must be
 * set first. The values are a snapshot that only building a new Screen recomputes, while
 * isFullScreen reads the window flags on every call. Conversions between pixels and dp use the
 * Resources.getSystem() metrics and only check that the context exists.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

public class Screen
{
    private int mWidth;
    private int mHeight;

    private int mWidthDp;
    private int mHeightDp;

    private int mWidthContainerMain;
    private int mHeightContainerMain;

    private int mWidthContainerMainDp;
    private int mHeightContainerMainDp;

    private int mScreenLayoutSize;

    private int mActionBarHeight;
    private int mStatusBarHeight;

    private boolean mIsScreenLarge;

    private boolean mIsLandscape;

    private Context mContext;
    private AppCompatActivity mAppCompatActivity;

    /**
     * The application context is taken before any setter runs, because each setter returns early
     * and leaves its field at 0 or false when the context is null.
     */
    public Screen(AppCompatActivity appCompatActivity, int themeActionBarSizeUniversal)
    {
        mAppCompatActivity = appCompatActivity;
        mContext = appCompatActivity.getApplicationContext();
        checkOrientation();
        setStatusBarHeight();
        setActionBarHeight(themeActionBarSizeUniversal);
        setSizes();
        setSizesContainerMain();
        setScreenLayoutSize();
        // Uses the application context's configuration, the same source that setScreenLayoutSize
        // reads.
        mIsScreenLarge = isScreenLarge(mContext.getResources().getConfiguration());
    }

    /**
     * Reads the window flags at call time rather than at construction, so it reflects later
     * changes to FLAG_FULLSCREEN.
     */
    public boolean isFullScreen()
    {
        final int FULLSCREEN_FLAG = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        final int FLAGS = mAppCompatActivity.getWindow().getAttributes().flags;

        return (FLAGS & FULLSCREEN_FLAG) != 0;
    }

    /**
     * Divides the longer container side by the shorter, so the result is at least 1 for positive
     * sizes, and 1080x1710 gives 1.583; a zero shorter side makes the float division give
     * Infinity, or NaN if both sides are zero.
     */
    public float getRatio()
    {
        if (mHeightContainerMain > mWidthContainerMain)
        {
            return (float) mHeightContainerMain / mWidthContainerMain;
        }
        else
        {
            return (float) mWidthContainerMain / mHeightContainerMain;
        }
    }

    public void keepScreenOn(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        // The flag is added to the window of the given activity, which need not be the one this
        // object was built from.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public int getWidthDp()
    {
        return mWidthDp;
    }

    public int getHeightDp()
    {
        return mHeightDp;
    }

    public int getWidthContainerMain()
    {
        return mWidthContainerMain;
    }

    public int getHeightContainerMain()
    {
        return mHeightContainerMain;
    }

    public int getWidthContainerMainDp()
    {
        return mWidthContainerMainDp;
    }

    public int getHeightContainerMainDp()
    {
        return mHeightContainerMainDp;
    }

    /**
     * Maps the size bucket to a factor; undefined or unknown buckets, including 0 when the
     * configuration was unavailable, use 1.0.
     */
    public float getScaleOfScreenLayout()
    {
        float scale;
        switch (mScreenLayoutSize)
        {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                scale = 0.7f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                scale = 1.0f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                scale = 1.2f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                scale = 1.5f;
                break;
            default:
                scale = 1.0f;
                break;
        }
        return scale;
    }

    public int getActionBarHeight()
    {
        return mActionBarHeight;
    }

    public int getStatusBarHeight()
    {
        return mStatusBarHeight;
    }

    public boolean isLandscape()
    {
        return mIsLandscape;
    }

    public boolean isScreenLarge(Configuration configuration)
    {
        // large or extra large screen layout
        return ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }

    public boolean isScreenLarge()
    {
        return mIsScreenLarge;
    }

    /**
     * Any orientation other than landscape, including square or undefined, counts as portrait, and
     * without a configuration the field stays false.
     */
    private void checkOrientation()
    {
        if (mAppCompatActivity == null ||
                mContext == null ||
                mContext.getResources() == null ||
                mContext.getResources().getConfiguration() == null)
        {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mIsLandscape = true;
        }
        else
        {
            mIsLandscape = false;
        }
    }

    private void setScreenLayoutSize()
    {
        if (mContext == null ||
                mContext.getResources() == null ||
                mContext.getResources().getConfiguration() == null)
        {
            return;
        }
        // Masking keeps only the size bits of screenLayout, which the switch in
        // getScaleOfScreenLayout compares against.
        mScreenLayoutSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    private void setStatusBarHeight()
    {
        if (mContext == null)
        {
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null)
        {
            return;
        }
        final String idStatusBarHeight = "status_bar_height";
        final String type = "dimen";
        final String packageAndroid = "android";
        // getIdentifier returns 0 when no such dimension exists, and that selects the fallback.
        final int resourceId = resources.getIdentifier(idStatusBarHeight, type, packageAndroid);
        int resourceHeight;
        if (resourceId > 0)
        {
            resourceHeight = resources.getDimensionPixelSize(resourceId);
        }
        else
        {
            // fall back to the default status bar height of 25dp
            final float DENSITY_MDPI = resources.getDisplayMetrics().density;
            final float HEIGHT_MDPI = 25;
            // At density 2.625 the fallback is ceil(65.625) = 66 pixels.
            resourceHeight = (int) Math.ceil(HEIGHT_MDPI * DENSITY_MDPI);
        }
        mStatusBarHeight = resourceHeight;
    }

    private void setActionBarHeight(int actionBar)
    {
        if (mAppCompatActivity == null)
        {
            return;
        }
        // A missing or hidden action bar takes no space, so the height stays 0.
        if (mAppCompatActivity.getSupportActionBar() == null || mAppCompatActivity.getSupportActionBar().isShowing() == false)
        {
            return;
        }
        if (mContext == null)
        {
            return;
        }
        final int NO_HEIGHT = 0;
        int resourceHeight = NO_HEIGHT;
        final Resources.Theme theme = new ContextThemeWrapper(mContext, NO_HEIGHT).getTheme();
        if (theme == null)
        {
            return;
        }
        final Resources resources = mContext.getResources();
        if (resources == null)
        {
            return;
        }
        final TypedValue typedValue = new TypedValue();
        // The caller passes the action bar size attribute; resolveAttribute follows references,
        // and the dimension is converted with the display metrics, so 56dp at density 2.625 gives
        // 147 pixels.
        if (theme.resolveAttribute(actionBar, typedValue, true))
        {
            resourceHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.getDisplayMetrics());
        }
        mActionBarHeight = resourceHeight;
    }

    private void setSizes()
    {
        setPixelSizes();
        setDpSizes();
    }

    private void setPixelSizes()
    {
        // HONEYCOMB_MR1 is API 12, so API 13 and later use Display.getSize while older versions
        // use the width and height getters; without a display the fields stay 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            final Point size = getSizePoint();
            if (size != null)
            {
                mWidth = size.x;
                mHeight = size.y;
            }
        }
        else
        {
            final Display display = getDisplay();
            if (display != null)
            {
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

    private void setDpSizesContainerMain()
    {
        mWidthContainerMainDp = getDpSize(mWidthContainerMain);
        mHeightContainerMainDp = getDpSize(mHeightContainerMain);
    }

    /**
     * Scales by densityDpi / 160 and truncates, so 10 dp at 480 dpi gives 30 pixels.
     */
    public int getPixelSize(int dp)
    {
        if (mContext == null)
        {
            return 0;
        }
        if (mContext.getResources() == null)
        {
            return 0;
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (displayMetrics == null)
        {
            return 0;
        }
        float pixel = (dp * (displayMetrics.densityDpi / 160f));
        return (int) pixel;
    }

    /**
     * Divides by the display density and truncates, so 1080 pixels at density 2.625 gives 411 dp.
     */
    public int getDpSize(int pixel)
    {
        if (mContext == null)
        {
            return 0;
        }
        if (mContext.getResources() == null)
        {
            return 0;
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (displayMetrics == null)
        {
            return 0;
        }
        return (int) ((float) pixel / displayMetrics.density);
    }

    /**
     * Works like the int version but keeps the fraction, giving 411.43 for the same input.
     */
    public float getDpSize(float pixel)
    {
        if (mContext == null)
        {
            return 0.0f;
        }
        if (mContext.getResources() == null)
        {
            return 0.0f;
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (displayMetrics == null)
        {
            return 0.0f;
        }
        return pixel / displayMetrics.density;
    }

    private void setSizesContainerMain()
    {
        // In both landscape and portrait, the bars are subtracted from the height.
        if (mIsLandscape)
        {
            mWidthContainerMain = mWidth;
            // For example, a height of 1920 pixels with a 63-pixel status bar and a 147-pixel
            // action bar leaves 1710.
            mHeightContainerMain = mHeight - mStatusBarHeight - mActionBarHeight;
        }
        else
        {
            mWidthContainerMain = mWidth;
            mHeightContainerMain = mHeight - mStatusBarHeight - mActionBarHeight;
        }
        // The dp values are derived from the container pixels just set, so this call must come
        // after them.
        setDpSizesContainerMain();
    }

    @Nullable
    private Point getSizePoint()
    {
        if (mContext == null)
        {
            return null;
        }
        // When the window manager or default display is missing, the point stays at 0,0 and both
        // sizes become 0; null comes only from a missing context.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (windowManager != null && windowManager.getDefaultDisplay() != null)
        {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point;
    }

    @Nullable
    private Display getDisplay()
    {
        if (mContext == null)
        {
            return null;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null)
        {
            return windowManager.getDefaultDisplay();
        }
        else
        {
            return null;
        }
    }
}
