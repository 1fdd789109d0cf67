/*
 * A LocationTextView subtype that adds no behavior; its three constructors forward the context,
 * attributes and default style unchanged to the matching constructors of the parent.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

public class Country extends LocationTextView {
    public Country(Context context) {
        super(context);
    }

    public Country(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Country(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
