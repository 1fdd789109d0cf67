/*
 * Caches the screen size in pixels in static fields when an activity is passed in, trying display
 * metrics first and then up to four more sources while either value is still zero. Until
 * initializeWithActivity has run, width() and height() return 0 and getScale returns 0 for any
 * nonzero reference width.
 */
package mobi.cylerix.instaplace.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import java.lang.reflect.Method;

public final class ScreenUtils {
	private static int mWidth = 0;
	private static int mHeight = 0;

	public static void initializeWithActivity(Activity activity) {

		// Later calls run the lookup again only while a stored value is 0; once both are nonzero,
		// the first result is kept for good, even if the orientation changes.
		if (mWidth == 0 || mHeight == 0) {
			Display display = activity.getWindowManager().getDefaultDisplay();

			// (1) try to get metrics if API is available
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			if (width == 0 || height == 0) {
				// (2) get size via Display methods
				Point size = new Point();
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					display.getSize(size);
					width = size.x;
					height = size.y;
				} else {
					if (android.os.Build.VERSION.SDK_INT < 13) {
						width = display.getWidth();
						height = display.getHeight();
					}
				}

				if(width == 0 || height == 0) {
					// (3) try to get metrics via reflection
					try {
						Method methodWidth = Display.class
								.getMethod("getRawWidth");
						Method methodHeight = Display.class
								.getMethod("getRawHeight");
						// The raw-size methods are looked up by name; any failure is swallowed and
						// the next source is tried.
						width = (Integer) methodWidth.invoke(display);
						height = (Integer) methodHeight.invoke(display);
					} catch (Exception e) {
					}

					if(width == 0 || height == 0) {
						// (4) try visible frame size for this activity
						Rect visibleFrame = new Rect();
						Window w = activity.getWindow();
						w.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
						width = visibleFrame.width();
						height = visibleFrame.height();

						if (width == 0 || height == 0) {
							// (5) try dimensions via resources
							Resources resources = activity
									.getResources();
							DisplayMetrics dm = resources.getDisplayMetrics();
							width = dm.widthPixels;
							height = dm.heightPixels;
						}
					}
				}
			}

			// Whatever the last source returned is stored, zero included, so a later call can
			// retry.
			mWidth = width;
			mHeight = height;
		}
	}

	public static int width() {
		return mWidth;
	}

	public static int height() {
		return mHeight;
	}

	/**
	 * Ratio of the cached width to a reference width: 1080 against 640 gives 1.6875; a zero
	 * reference gives infinity or NaN from float division.
	 */
	public static float getScale(int referenceWidth) {
		return ((float) width() / referenceWidth);
	}

}
