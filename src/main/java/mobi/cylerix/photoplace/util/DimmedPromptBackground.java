/*
 * Draws a black full-screen dim behind the circular tap-target prompt, fading with the prompt's
 * alpha.
 */
package mobi.cylerix.photoplace.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.CirclePromptBackground;

public class DimmedPromptBackground extends CirclePromptBackground {

    private Paint dimPaint = new Paint();
    private RectF dimBounds = new RectF();

    public DimmedPromptBackground() {
        super();
        dimPaint.setColor(Color.BLACK);
    }

    @Override
    public void prepare(PromptOptions promptOptions, boolean textOnLeft, Rect textBounds) {
        super.prepare(promptOptions, textOnLeft, textBounds);

        // The bounds come from the system display metrics, so they span the whole screen size
        // rather than just the prompt's view.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        dimBounds.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public void update(PromptOptions promptOptions, float revealModifier, float alphaModifier) {
        super.update(promptOptions, revealModifier, alphaModifier);
        // Alpha tops out at 200 of 255, so the dim stays partly see-through; at alphaModifier 0.5
        // it is 100.
        dimPaint.setAlpha((int) (alphaModifier * 200.0f));
    }

    @Override
    public void draw(Canvas c) {
        // The dim is drawn first so that the circle appears on top of it.
        c.drawRect(dimBounds, dimPaint);
        super.draw(c);
    }
}
