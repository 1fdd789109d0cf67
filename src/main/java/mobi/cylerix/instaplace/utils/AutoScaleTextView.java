/*
 * Keeps a label on one line at the largest size that fits its width. A requested size is kept
 * apart from the size actually drawn. Each measure pass starts again from the requested size and
 * shrinks it to fit, so a label that gets wider can grow back. Measuring is done on a private copy
 * of the paint.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line label whose text shrinks to fit its width: the size set with setTextSize is the largest, and a text
 * too wide for the view (or for its maximum width) is drawn smaller, down to a third of that size.
 */
public class AutoScaleTextView extends TextView {

    /**
     * For a requested size of 30px the text never shrinks below 10px, even if it still overflows
     * at that size.
     */
    private static final float MIN_SIZE_FRACTION = 1f / 3;

    /**
     * The requested size in pixels; fitText changes only the drawn size, never this value.
     */
    private float mPreferredTextSize;
    /**
     * Trial sizes are measured here, so the view's own paint keeps its size until one is chosen.
     */
    private final Paint mMeasurePaint = new Paint();

    public AutoScaleTextView(Context context) {
        super(context);
        mPreferredTextSize = getTextSize();
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreferredTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // super has already converted size from unit to pixels, so getTextSize gives the value in
        // pixels.
        mPreferredTextSize = getTextSize();
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width sets no limit, so available becomes MAX_VALUE and the check below
        // skips fitting.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        if (getMaxWidth() > 0 && getMaxWidth() < available) {
            available = getMaxWidth();
        }
        if (getMaxLines() == 1 && available != Integer.MAX_VALUE) {
            // Compound padding includes any drawables beside the text, so only the room left for
            // the text itself is used.
            fitText(available - getCompoundPaddingLeft() - getCompoundPaddingRight());
        }
        // Runs after fitText, so the measured height follows the fitted size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fitText(int width) {
        String text = getText().toString();
        float size = mPreferredTextSize;
        float minSize = mPreferredTextSize * MIN_SIZE_FRACTION;
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(size);
        // Each step cuts the size by 10%, clamped at the minimum: 30 → 27 → 24.3 … until the text
        // fits or reaches 10. Empty text measures 0, so it keeps the full size.
        while (size > minSize && mMeasurePaint.measureText(text) > width) {
            size = Math.max(minSize, size * 0.9f);
            mMeasurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // This goes to super so that mPreferredTextSize stays as requested; the override would
            // overwrite it.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
