/*
 * A City subtype that adds nothing; each constructor hands its context, attributes and default
 * style straight to the matching City constructor.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

public class CityAndCountry extends City {
    public CityAndCountry(Context context) {
        super(context);
    }

    public CityAndCountry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityAndCountry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
