/*
 * An EditText that overrides onKeyPreIme so that no key event is consumed before it reaches the
 * input method.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackPressedEditText extends EditText {
    public BackPressedEditText(Context context) {
        super(context);
    }

    public BackPressedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackPressedEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning false for every key without calling the parent leaves all keys, back included,
        // to the input method and normal dispatch.
        return false;
    }
}
