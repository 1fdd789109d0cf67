/*
 * A LocationTextView subtype that adds no behavior; each of its three constructors hands the
 * context, attributes and default style unchanged to the matching parent constructor.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components.single;

import android.content.Context;
import android.util.AttributeSet;

import mobi.cylerix.photoplace.presentation.ui.customviews.components.LocationTextView;

public class EmojiCountryCode extends LocationTextView {
    public EmojiCountryCode(Context context) {
        super(context);
    }

    public EmojiCountryCode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiCountryCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
