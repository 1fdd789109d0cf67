/*
 * A City subtype with no added behavior; every constructor forwards its context, attributes and
 * default style unchanged to the matching City constructor.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

public class CityAndCountryCode extends City {
    public CityAndCountryCode(Context context) {
        super(context);
    }

    public CityAndCountryCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityAndCountryCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
