/*
 * Draws a stroked arrow whose bar and two head strokes are blended by progress, with colour and
 * sizes read once from the arrowStyle theme attributes in the constructor. draw rebuilds one
 * shared Path on each call, translates it to an anchor point in the bounds and rotates it by a
 * progress-blended angle. Intrinsic width and height both equal size.
 */
package widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import format.FormatNames;
import mobi.cylerix.photowheater.R;
import styles.ArrowStyleables;

public final class ArrowDrawable extends Drawable {
    /**
     * 45 degrees in radians; used both as the head's final spread and to derive strokeGap.
     */
    public static final float ARROW_HEAD_ANGLE = ((float) Math.toRadians(45.0d));
    /**
     * Fixed at 2, so draw flips the arrow only in right-to-left layouts.
     */
    public final int direction = 2;
    public float gap;
    public final float headLength;
    public boolean mirror = false;
    public final Paint paint = new Paint();
    public final Path path = new Path();
    /**
     * Blend factor handed as the third argument to every interpolate call in draw.
     */
    public float progress;
    public final float shaftLength;
    public final int size;
    public boolean spinDirection;
    public float strokeGap;
    public final float vGap;

    public ArrowDrawable(Context context) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setAntiAlias(true);
        Resources.Theme theme = context.getTheme();
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(null, ArrowStyleables.ArrowDrawable, R.attr.arrowStyle, R.style.Widget_ArrowDrawable);
        int color = obtainStyledAttributes.getColor(3, 0);
        // Each attribute below is applied only when it differs from the current value, and the
        // drawable is invalidated when it does.
        if (color != this.paint.getColor()) {
            this.paint.setColor(color);
            invalidateSelf();
        }
        float dimension = obtainStyledAttributes.getDimension(7, 0.0f);
        if (this.paint.getStrokeWidth() != dimension) {
            this.paint.setStrokeWidth(dimension);
            // Half the stroke width times cos 45 degrees: a width of 4 gives about 1.41.
            this.strokeGap = (float) (((double) (dimension / 2.0f)) * Math.cos((double) ARROW_HEAD_ANGLE));
            invalidateSelf();
        }
        boolean z = obtainStyledAttributes.getBoolean(6, true);
        if (this.spinDirection != z) {
            this.spinDirection = z;
            invalidateSelf();
        }
        float round = (float) Math.round(obtainStyledAttributes.getDimension(5, 0.0f));
        if (round != this.gap) {
            this.gap = round;
            invalidateSelf();
        }
        this.size = obtainStyledAttributes.getDimensionPixelSize(4, 0);
        this.headLength = (float) Math.round(obtainStyledAttributes.getDimension(2, 0.0f));
        this.shaftLength = (float) Math.round(obtainStyledAttributes.getDimension(0, 0.0f));
        this.vGap = obtainStyledAttributes.getDimension(1, 0.0f);
        obtainStyledAttributes.recycle();
    }

    /**
     * Delegates to FormatNames.lerp, passing the two endpoints in swapped order and f again as the
     * last argument.
     */
    public static float interpolate(float f, float f2, float f3) {
        return FormatNames.lerp(f2, f, f3, f);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int i = this.direction;
        // Direction 0 never flips and 1 always flips; 3 flips in LTR layouts, any other value in RTL layouts.
        boolean z = false;
        if (i != 0 && (i == 1 || (i == 3 ? getLayoutDirection() == 0 : getLayoutDirection() == 1))) {
            z = true;
        }
        float f2 = this.shaftLength;
        // Diagonal of a square with side shaftLength, so 10 gives about 14.14; the head's stroke
        // length blends from headLength toward it.
        float sqrt = (float) Math.sqrt((double) ((f2 * f2) * 2.0f));
        float f3 = this.progress;
        float interpolate2 = interpolate(this.headLength, sqrt, f3);
        float interpolate3 = interpolate(this.headLength, this.vGap, f3);
        float round3 = (float) Math.round(interpolate(0.0f, this.strokeGap, this.progress));
        float interpolate4 = interpolate(0.0f, ARROW_HEAD_ANGLE, this.progress);
        float interpolate5 = interpolate(z ? 0.0f : -180.0f, z ? 180.0f : 0.0f, this.progress);
        float round = (float) Math.round(((double) interpolate2) * Math.cos((double) interpolate4));
        float round2 = (float) Math.round(((double) interpolate2) * Math.sin((double) interpolate4));
        Path path2 = this.path;
        path2.rewind();
        float strokeWidth = this.gap + this.paint.getStrokeWidth();
        f2 = this.strokeGap;
        float interpolate = interpolate(strokeWidth, -f2, f3);
        float f5 = (-interpolate3) / 2.0f;
        float f6 = round3;
        // Centred horizontal bar trimmed by round3 at both ends: interpolate3 of 20 with round3 of
        // 1 runs from -9 to 9.
        path2.moveTo(f5 + f6, 0.0f);
        path2.rLineTo(interpolate3 - (f6 * 2.0f), 0.0f);
        // Two strokes start at the bar's left end, offset up and down by interpolate, and mirror
        // each other across the bar.
        path2.moveTo(f5, interpolate);
        path2.rLineTo(round, round2);
        path2.moveTo(f5, -interpolate);
        path2.rLineTo(round, -round2);
        path2.close();
        // save and restore keep the translation and rotation off the caller's canvas.
        canvas.save();
        float strokeWidth2 = this.paint.getStrokeWidth();
        float height = bounds.height() - (3.0f * strokeWidth2);
        float f4 = this.gap;
        // The vertical anchor snaps to an even step: bounds height 48, stroke 2 and gap 6 give a
        // height of 42, then (42 - 12) / 4 as an int is 7, doubled to 14, so the anchor is 3 + 6 +
        // 14 = 23.
        float f = (strokeWidth2 * 1.5f) + f4 + (((int) (height - (2.0f * f4))) / 4) * 2;
        canvas.translate((float) bounds.centerX(), f);
        if (this.spinDirection) {
            float f8;
            // mirror and a flip each reverse the spin, and both together cancel out.
            if (this.mirror ^ z) {
                f8 = -1.0f;
            } else {
                f8 = 1.0f;
            }
            canvas.rotate(interpolate5 * f8);
        } else if (z) {
            canvas.rotate(180.0f);
        }
        canvas.drawPath(path2, this.paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public int getOpacity() {
        // -3 equals PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public void setAlpha(int i) {
        if (i != this.paint.getAlpha()) {
            this.paint.setAlpha(i);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
