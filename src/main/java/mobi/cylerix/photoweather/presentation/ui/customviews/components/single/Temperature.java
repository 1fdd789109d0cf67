/*
 * An auto-resizing text view holding an integer baseValue, plus a degree style and a show-unit
 * flag that init reads from layout attributes.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import callbacks.BadgeDetailCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

import app.eventindex.AttrIds;

import units.DegreeStyle;

public class Temperature extends AutoResizeTextView implements BadgeDetailCallback {

    public int baseValue;
    public DegreeStyle unit;
    public boolean showUnit;

    public Temperature(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getBaseValue() {
        return baseValue;
    }

    @Override
    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        try (TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.temperatureUnitAttrs,0, 0)) {
            // An unset attribute gives index 2, that is DegreeStyle.values()[2], and an index past
            // the enum's end throws.
            int unitIndex = a.getInt(0, 2);
            unit = DegreeStyle.values()[unitIndex];
        }

        try (TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.temperatureFlagAttrs, 0, 0)) {
            // showUnit defaults to false when the attribute is absent.
            showUnit = a.getBoolean(0, false);
        }

        // Both fields are set before the parent init runs, and the parent receives zeros instead
        // of the caller's style arguments.
        super.init(context, attrs, 0, 0);
    }

    @Override
    public final void updateText() {
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }
}
