/*
 * A City that reads a capitalisation mode for the country part from a layout attribute in its
 * constructor and exposes it through getCountryCaseFormat.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import format.CapitalizationMode;

import app.eventindex.AttrIds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CityAndCountryCode extends City {
    public CityAndCountryCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        CapitalizationMode mode = CapitalizationMode.UPPER_CASE;
        @SuppressLint("Recycle")
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.countryCaseFormatAttrs,0, 0);

        // An unset attribute means index 1.
        int modeIndex = a.getInt(0, 1);
        mode = CapitalizationMode.values()[modeIndex];
        countryCaseFormat = mode;

        a.recycle();
    }

    /**
     * The UPPER_CASE initializer runs before the constructor body, which then overwrites it with
     * the attribute-derived mode.
     */
    public CapitalizationMode countryCaseFormat = CapitalizationMode.UPPER_CASE;

    public CapitalizationMode getCountryCaseFormat() {
        return countryCaseFormat;
    }
}
