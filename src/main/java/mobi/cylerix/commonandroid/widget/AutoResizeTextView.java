package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text size shrinks so that its text fits within its bounds. The size it is given
 * (in the layout or by setTextSize) is the upper limit; the fit goes no lower than MIN_TEXT_SIZE_SP.
 * Subclasses set themselves up in onCreate, which every constructor calls.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Converted to pixels with the screen density in onCreate. At density 3 this is 18 px.
     */
    private static final float MIN_TEXT_SIZE_SP = 6f;

    private final TextPaint measurePaint = new TextPaint();
    private float maxTextSize;
    private float minTextSize;
    private boolean measureTextSizeEnabled = true;
    private boolean initialized = false;
    /**
     * While set, a setTextSize reaching the override does not turn the fitted size into the new
     * upper limit.
     */
    private boolean adjusting = false;

    public AutoResizeTextView(Context context) {
        super(context);
        onCreate(context, null, 0, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context, attrs, defStyleAttr, 0);
    }

    protected void onCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Read after the super constructor has applied the layout's text size, so that size
        // becomes the upper limit.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        // Changes made by the super constructor come before this point and are ignored until it is
        // set.
        initialized = true;
    }

    public boolean getMeasureTextSizeEnabled() {
        return measureTextSizeEnabled;
    }

    /**
     * While disabled the text keeps its current size, e.g. during a resize animation.
     */
    public void setMeasureTextSizeEnabled(boolean enabled) {
        measureTextSizeEnabled = enabled;
        // Enabling refits at once. Disabling leaves the current size, because adjustTextSize
        // returns early.
        adjustTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only sizes set from outside move the upper limit.
        if (!adjusting) {
            maxTextSize = getTextSize();
            adjustTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Calls that don't change the size skip the costly refit.
        if (w != oldw || h != oldh) {
            adjustTextSize();
        }
    }

    private void adjustTextSize() {
        if (!initialized || !measureTextSizeEnabled) {
            return;
        }
        // Compound paddings include the space taken by compound drawables, so the text is measured
        // only in what remains.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // Nothing to fit until the view has been laid out with room for text.
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        // The transformed text is what gets drawn, for example all caps, so the fit is measured on
        // it.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }
        // Largest whole pixel size that fits, found by binary search between the limits.
        int low = (int) minTextSize;
        // Casts round down, for example 40.5 px becomes 40. With limits 18 and 40 the first size
        // tried is 29.
        int high = (int) maxTextSize;
        // If nothing fits, or the upper limit is below the minimum, the loop keeps or skips to
        // this and the minimum size is used.
        int best = low;
        while (low <= high) {
            int size = (low + high) >>> 1;
            if (fits(text, size, width, height)) {
                best = size;
                low = size + 1;
            } else {
                high = size - 1;
            }
        }
        // Sets the fitted size in pixels.
        adjusting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
        adjusting = false;
    }

    private boolean fits(CharSequence text, int size, int width, int height) {
        // Measures with a copy, so the view's own paint keeps its size.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, measurePaint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // getMaxLines is not positive when no line count is set, so then any number of lines is
        // allowed.
        if (getMaxLines() > 0 && layout.getLineCount() > getMaxLines()) {
            return false;
        }
        // A line may not be wider than the available width.
        for (int line = 0; line < layout.getLineCount(); line++) {
            if (layout.getLineWidth(line) > width) {
                return false;
            }
        }
        return layout.getHeight() <= height;
    }
}
