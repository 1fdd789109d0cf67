package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

/**
 * Location field that shows the street (thoroughfare); its type alone tells the binders to put the
 * street there and to leave the city fields on the same page for the locality.
 */
public class Street extends LocationTextView {
    /**
     * The three constructors only pass through, so the view can be built in code or inflated from
     * layout XML.
     */
    public Street(Context context) {
        super(context);
    }

    public Street(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Street(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
