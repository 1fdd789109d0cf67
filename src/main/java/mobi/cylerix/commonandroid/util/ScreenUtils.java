package mobi.cylerix.commonandroid.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the device's screen.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * @return the width in pixels of the area apps draw in
     */
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the diagonal of that area, in inches
     */
    public static double getDisplayPhysicalSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels over dots per inch give inches. For example, 1080 x 1920 px at 440 dpi gives 2.45
        // x 4.36 in, a diagonal of about 5.0 in.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
