/*
 * Abstract auto-resizing text view that only passes each constructor's arguments through to
 * AutoResizeTextView, leaving all behavior to subclasses.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public abstract class LocationTextView extends AutoResizeTextView {

    public LocationTextView(@NonNull final Context context) {
        super(context);
    }

    public LocationTextView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationTextView(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
