/*
 * A text view that never filters: performFiltering only closes a drop-down that is showing and
 * never calls the superclass. Outside edit mode, the constructor fetches assetCache once from the
 * app component reached through v(). setTypefaceFromAsset looks in that cache before it loads from
 * assets, and setTypeface remembers the first typeface it is given.
 */
package mobi.cylerix.commonandroid.widget;

import fonts.LocaleFormatter;

import autosize.CodecEncoder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.dependency.ComponentHolder;

import s.o_2;

import wc.f_2;

import app.di.b;

public class NonFilteredAutoCompleteTextView extends o_2 implements b {
    public Typeface initialTypeface;

    public f_2 navigation;
    public boolean injected;
    public LocaleFormatter assetCache;

    public NonFilteredAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // In edit mode the lookup is skipped and assetCache stays null, which setTypefaceFromAsset
        // allows for.
        if (!isInEditMode() && !injected) {
            injected = true;
            // field injection through the generated component
            assetCache = (LocaleFormatter) ((ComponentHolder) (CodecEncoder) v()).appComponent.localeFormatterProvider.get();
        }
    }

    @Override
    public final void performFiltering(CharSequence text, int keyCode) {
        if (isPopupShowing()) {
            dismissDropDown();
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        // Only the first non-null typeface is kept; later calls change the text but not
        // initialTypeface.
        if (null == initialTypeface) {
            initialTypeface = tf;
        }
    }

    public void setTypefaceFromAsset(String asset) {
        try {
            Typeface typeface = null;
            if (null != assetCache) {
                typeface = (Typeface) assetCache.cache.get(asset);
            }

            if (null != typeface) {
                setTypeface(typeface);

            } else {
                // On a miss the asset is loaded every time, because nothing here stores the result
                // in assetCache.
                setTypeface(Typeface.createFromAsset(getResources().getAssets(), asset));
            }

        } catch (Exception e) {
            // Any exception is printed, and the view keeps its current typeface.
            e.printStackTrace();
        }
    }

    @Override
    public final Object v() {
        // Creates navigation on the first call and reuses it after that.
        if (null == navigation) {
            navigation = new f_2(this);
        }

        return navigation.v();
    }
}
