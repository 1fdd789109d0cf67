package mobi.cylerix.photoweather.presentation.ui.customviews.other;

import android.content.Context;
import android.util.AttributeSet;

import he.a_2;

import q.v_2;

public class BackHandlingEditText extends v_2 {
    public BackHandlingEditText(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no theme-supplied default style is looked up for this
        // view.
        super(context, attrs, 0);
    }


    public void setOnBackPressListener(a_2 onBackPressListener) {
        // The listener is ignored; back presses are not intercepted.
    }
}
