/*
 * An auto-resizing text view subtype that adds nothing beyond the two-argument constructor.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public class Country extends AutoResizeTextView {

    public Country(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
