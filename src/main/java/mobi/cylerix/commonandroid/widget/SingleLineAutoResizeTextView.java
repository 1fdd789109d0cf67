/*
 * Sizes single-line text so that its glyphs fill the view's height, less a padding fraction, and
 * draws the text itself. Whenever the text, height, caps or typeface change, adjustTextSize
 * binary-searches pixel sizes with sizeTester. That tester measures a fixed sample of letters and
 * digits rather than the actual text, so width is never checked. The chosen size goes to the
 * TextView, while onDraw paints with textPaint and bounds as the last size test left them. Fonts
 * can be loaded from asset paths and are shared through a TypefaceCache when the application
 * provides one.
 */
package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import mobi.cylerix.commonandroid.R;
import mobi.cylerix.commonandroid.data.TypefaceCache;
import mobi.cylerix.commonandroid.data.TypefaceCacheProvider;

public class SingleLineAutoResizeTextView extends AppCompatTextView {
    private static final String TAG  = "SingleLineAutoResizeTex";

    private static final boolean DEBUG = true;
    private static final String ALPHABET =
            "A B C D E F G H I K L M N O P R S T U V W X Y Z 1 2 3 4 5 6 7 8 9" ;

    private TypefaceCache typefaceCache;
    private PropertiesExtra propertiesExtra;

    /**
     * This flag is set last in onCreate. Until then adjustTextSize returns at once, so setter
     * calls made before the size tester exists, including any during superclass construction, do
     * nothing.
     */
    private boolean initialized = false;
    private Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();
    private Typeface defTypeface;

    private final RectF availableSpace = new RectF();
    private SizeTester sizeTester;
    /**
     * Fraction of the height kept free of glyphs, read from the fontPadding attribute. For
     * example, 0.1 on a 100 px height leaves 90 px for the sample's bounds, and onDraw puts 5 px
     * above it.
     */
    private float fontPadding = 0;

    public SingleLineAutoResizeTextView(Context context) {
        super(context);

        onCreate(context, null, 0, 0);
    }

    public SingleLineAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        onCreate(context, attrs, 0, 0);
    }

    public SingleLineAutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onCreate(context, attrs, defStyleAttr, 0);
    }

    protected void onCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        propertiesExtra = new PropertiesExtra(context, attrs, defStyleAttr, defStyleRes);

        // The cache is used only when the application object implements TypefaceCacheProvider;
        // otherwise each asset load creates a new Typeface.
        if (context.getApplicationContext() instanceof TypefaceCacheProvider) {
            typefaceCache = ((TypefaceCacheProvider) context.getApplicationContext()).getTypefaceCache();
        }

        if (propertiesExtra.fontAssetPath != null) {
            setTypefaceFromAsset(propertiesExtra.fontAssetPath);
        }

        sizeTester = new SizeTester() {
            @Override
            public int onTestSize(int suggestedSize, RectF availableSpace) {
                textPaint.setTextSize(suggestedSize);

                textPaint.getTextBounds(ALPHABET,0, ALPHABET.length(), bounds);

                // The tester never returns 0, so binarySearch always runs until its range is
                // empty.
                if (bounds.height() > availableSpace.height() - fontPadding * availableSpace.height()) {
                    return 1; // too big
                } else {
                    return -1; // too small
                }
            }
        };

        initialized = true;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);

        if( ! (getText()==null || getText().length()<=0) ) {
            adjustTextSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if( h!=oldh) {
            adjustTextSize();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin up by the sample's descent below the baseline and down by half the
        // padding. With the baseline at bounds.height(), the sample's top edge lands half the
        // padding below the view's top. super.onDraw is not called, so TextView's own gravity and
        // padding play no part.
        canvas.translate(0.0f, (float)(-bounds.bottom) + fontPadding * availableSpace.height()/2.0f);
        canvas.drawText(getText().toString(), 0.0f, (float) bounds.height(), this.textPaint);
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);

        adjustTextSize();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        // The first non-null typeface set, such as the asset font from onCreate, becomes the
        // default that restoreDefaultTypeface returns to.
        if(defTypeface == null) {
            defTypeface = tf;
        }

        adjustTextSize();
    }

    public void setTypefaceFromAsset(String fontAssetPath) {
        try {
            Typeface typeface = null;

            if (typefaceCache != null) {
                typeface = typefaceCache.get(fontAssetPath);
            }

            if (typeface != null) {
                setTypeface(typeface);
            } else {
                typeface = createTypefaceFromAsset(fontAssetPath);
                if (typefaceCache != null) {
                    // On a cache miss, the new typeface is stored under its path so that later
                    // views with the same path reuse it.
                    typefaceCache.put(fontAssetPath, typeface);
                }
                setTypeface(typeface);
            }

            // This line is reached only on success. If loading throws, the exception is dropped
            // and fontAssetPath keeps its old value.
            propertiesExtra.fontAssetPath = fontAssetPath;
        } catch (Exception ex) {
        }
    }

    private Typeface createTypefaceFromAsset(String fontAssetPath) {
        return Typeface.createFromAsset(getResources().getAssets(), fontAssetPath);
    }

    public Typeface getDefTypeface() {
        return defTypeface;
    }

    public void setDefTypeface(Typeface defTypeface) {
        this.defTypeface = defTypeface;
    }

    public void restoreDefaultTypeface() {
        if(defTypeface == null || defTypeface == getTypeface()) {
            return;
        }

        setTypeface(defTypeface);
    }

    private void adjustTextSize() {
        if(!initialized) {
            return;
        }

        // left and top stay 0, so the space is the measured width by the measured height. Before
        // the first measure it is empty, and nothing is resized.
        availableSpace.right = getMeasuredWidth();
        availableSpace.bottom = getMeasuredHeight();

        if(availableSpace.isEmpty()) {
            return;
        }

        // A fresh copy of the TextView's paint is taken on each pass, so typeface and color
        // changes made since the last pass are picked up before testing.
        textPaint = new TextPaint(getPaint());
        textPaint.setColor(getCurrentTextColor());

        // The search runs from the padded height up to just under twice the height. With a height
        // of 100 and padding of 0.1, the range is 90 to 189 px.
        int textSize = binarySearch(
                (int)(availableSpace.height()-(fontPadding*availableSpace.height()))
                , (int)(availableSpace.height()*2-(fontPadding*availableSpace.height()))
                , sizeTester
                , availableSpace
        );
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The extra layout request is posted, so it runs after the current call stack has
        // finished, outside any layout pass that triggered this resize.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private interface SizeTester {
        /**
         *
         * @param suggestedSize  Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if after applying {@code suggestedSize} to
         * text, it takes less space than {@code availableSpace}, > 0
         * otherwise
         */
        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

    /**
     * Reads the asset path from the attributes and also sets the outer fontPadding. It is built
     * first in onCreate, so both values are ready before the font is applied and before any size
     * test.
     */
    private class PropertiesExtra {
        private String fontAssetPath;

        private PropertiesExtra(Context ctx, AttributeSet attrs, int defStyle, int defStyleRes) {
            super();

            // Load attributes
            TypedArray a = ctx.obtainStyledAttributes(attrs,
                    R.styleable.SingleLineAutoResizeTextView, defStyle, defStyleRes);

            if (a.hasValue(R.styleable.SingleLineAutoResizeTextView_SingleLineAutoResizeTextView_fontFilePath)) {
                fontAssetPath = a.getString(R.styleable.SingleLineAutoResizeTextView_SingleLineAutoResizeTextView_fontFilePath);
            }

            fontPadding = a.getFloat(R.styleable.SingleLineAutoResizeTextView_SingleLineAutoResizeTextView_fontPadding, 0.00f);

            a.recycle();
        }
    }

    private class LoopCounter {
        private int count;

        public void loop() {
            count++;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Binary search for best size
     *
     * @param start         Start of search
     * @param end           End of search (exclusive)
     */
    private int binarySearch(int start, int end, SizeTester sizeTester,
                             RectF availableSpace) {
        // lastBest is overwritten on every iteration: with hi after a too-big test, or with the
        // old lo after a test that fits.
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;

        if(DEBUG) {
            Log.d(TAG, "binarySearch() called with: start = [" + start + "], end = [" + end + "], sizeTester = ["
                    + sizeTester + "], availableSpace = [" + availableSpace + "]");
        }

        LoopCounter loopCounter = new LoopCounter();
        // Example, where sizes up to 120 fit in the range 90..189: mid 139 is too big, so hi
        // becomes 138; mid 114 fits, so lo becomes 115; mid 126 is too big, so hi becomes 125; mid
        // 120 fits, so lo becomes 121; mid 123 is too big, so hi becomes 122; mid 121 is too big,
        // so hi and lastBest become 120, which is returned. If even start is too big, the result
        // is start - 1.
        while(lo <= hi) {
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            if(midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if(midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }

            loopCounter.loop();
        }

        // If nothing fits, return the last "best" size we found
        // (because at least one size would have been too "high"
        // to allow the loop to continue, so we want the one that
        // didn't bomb the test)
        if(DEBUG) {
            Log.d(TAG, "binarySearch() result: loopCount = [" + loopCounter.getCount() + "], textSize = [" + lastBest + "]");
        }

        return lastBest;
    }
}
