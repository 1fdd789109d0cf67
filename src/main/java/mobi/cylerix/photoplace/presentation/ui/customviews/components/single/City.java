/*
 * A LocationTextView subtype with no behavior of its own; each of its three constructors passes
 * the context, attributes and default style unchanged to the matching parent constructor.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

public class City extends LocationTextView {
    public City(Context context) {
        super(context);
    }

    public City(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public City(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
