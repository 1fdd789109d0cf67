/*
 * A LocationTextView subtype with no behavior of its own; its three constructors forward context,
 * attributes and default style unchanged to the matching parent constructors.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

public class Province extends LocationTextView {
    public Province(Context context) {
        super(context);
    }

    public Province(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Province(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
