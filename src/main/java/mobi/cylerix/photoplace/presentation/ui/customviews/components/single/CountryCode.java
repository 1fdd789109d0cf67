/*
 * A LocationTextView subtype with nothing of its own; each of its three constructors passes
 * context, attributes and default style unchanged to the corresponding parent constructor.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

public class CountryCode extends LocationTextView {
    public CountryCode(Context context) {
        super(context);
    }

    public CountryCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
