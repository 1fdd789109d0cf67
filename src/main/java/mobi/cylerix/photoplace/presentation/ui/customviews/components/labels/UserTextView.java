/*
 * Auto-resizing text view that carries a flag telling whether its text came from the user. The
 * flag starts false in every constructor and is only stored and returned here; nothing in this
 * class reads it to change the text.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.labels;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public class UserTextView extends AutoResizeTextView {

    private boolean textFromUser;

    public UserTextView(@NonNull final Context context) {
        super(context);
        textFromUser = false;
    }

    public UserTextView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        textFromUser = false;
    }

    public UserTextView(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textFromUser = false;
    }

    public boolean isTextFromUser() {
        return textFromUser;
    }

    public void setTextFromUser(boolean textFromUser) {
        this.textFromUser = textFromUser;
    }
}
