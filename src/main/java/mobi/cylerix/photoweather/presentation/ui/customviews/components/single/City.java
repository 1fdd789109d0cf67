/*
 * An auto-resizing text view that also holds a separate baseValue string, kept apart from the
 * displayed text.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public class City extends AutoResizeTextView {

    /**
     * Only stored and returned, and this class never shows it.
     */
    public String baseValue;

    public City(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(String baseValue) {
        this.baseValue = baseValue;
    }
}
