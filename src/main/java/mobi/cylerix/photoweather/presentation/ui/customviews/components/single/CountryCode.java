/*
 * A plain AutoResizeTextView subclass whose constructor only forwards the context and attribute
 * set to the parent.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public class CountryCode extends AutoResizeTextView {

    public CountryCode(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
