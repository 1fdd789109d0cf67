/*
 * Inverts a color's red, green and blue while keeping alpha, e.g. 0xFF102030 becomes 0xFFEFDFCF;
 * null passes through as null.
 */
package mobi.cylerix.photoplace.util;

import android.graphics.Color;

public class Colors {

    public static Integer getInverted(Integer color) {
        if (color == null) {
            return null;
        } else {
            return Color.argb(Color.alpha(color),
                    255 - Color.red(color),
                    255 - Color.green(color),
                    255 - Color.blue(color));
        }
    }

}
