/*
 * Reads the default display's pixel size once, at construction, and returns it through the
 * getters. Later rotation or window changes are not reflected.
 */
package mobi.cylerix.camera.tools;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class Screen {

    private Context mContext;

    private int mWidth;
    private int mHeight;

    public Screen(Context context) {
        mContext = context;

        setPixelSizes();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    private void setPixelSizes() {
        Point point = getSizePoint();

        // A null context yields a null point, so both sizes keep their default of 0.
        if (point != null) {
            mWidth = point.x;
            mHeight = point.y;
        }
    }

    private Point getSizePoint() {
        Point point;
        Display display;
        WindowManager windowManager;
        Context context = mContext;

        if (context == null) {
            return null;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        point = new Point();

        // Without a window manager or display, the fresh Point is returned as it is, giving 0x0.
        if(windowManager != null && windowManager.getDefaultDisplay() != null) {
            display = windowManager.getDefaultDisplay();
            //noinspection deprecation
            display.getSize(point);
        }

        return point;
    }

}
