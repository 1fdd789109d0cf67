/*
 * An auto-resizing text view used as the base of the time-based labels. It adds setTextFromUser,
 * which accepts a flag and does nothing.
 */
package mobi.cylerix.photoweather.presentation.ui.customviews.components.labels;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public class UserTextView extends AutoResizeTextView {
    public UserTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextFromUser(boolean userTextSet) {}
}
