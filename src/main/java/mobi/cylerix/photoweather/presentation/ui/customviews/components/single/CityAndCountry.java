/*
 * A City subtype with no added state or behaviour, inheriting baseValue and the resizing text
 * view.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CityAndCountry extends City {

    public CityAndCountry(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
