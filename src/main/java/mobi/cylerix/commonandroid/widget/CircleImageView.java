/*
 * Draws the view's image as a filled circle whose paint carries a shader built from a square,
 * center-cropped copy of that image. onSizeChanged builds the shader and stores the center and
 * radius. Each image setter calls it again with the current size so a new image is picked up.
 * onDraw only paints the circle from that stored state. Until the view has a positive size,
 * nothing is built.
 */
package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws its image cropped to a centered circle.
 */
public class CircleImageView extends AppCompatImageView {
    public final Paint paint;
    public Bitmap croppedBitmap;
    public float centerX;
    public float centerY;
    public float radius;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Only the left padding shrinks the circle; the shader is not rescaled, so the padded
        // circle shows the inner part of the crop.
        canvas.drawCircle(centerX, centerY, radius - getPaddingLeft(), paint);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setters can call this before layout with zero size; returning keeps the previous paint
        // and geometry.
        if (w <= 0 || h <= 0) {
            return;
        }
        centerX = w / 2.0f;
        centerY = h / 2.0f;
        // A 200x100 view gives center (100, 50) and radius 50.
        radius = Math.min(centerX, centerY);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            paint.setShader(null);
            invalidate();
            return;
        }
        // Drawables that are not bitmaps, or hold a missing or recycled bitmap, are rendered into
        // a new bitmap below.
        Bitmap bitmap = (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null || ((BitmapDrawable) drawable).getBitmap().isRecycled()) ? null : ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            // Drawables with no intrinsic size report -1; the floor of 2 keeps createBitmap from
            // being asked for a non-positive size.
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("ContentValues", "Failed to create bitmap from drawable!");
                // On failure the old shader stays on the paint.
                bitmap = null;
            }
        }
        if (bitmap != null) {
            // The larger factor makes the shorter side equal the diameter: diameter 100 and a
            // 400x200 bitmap give factors 0.25 and 0.5, so 0.5 yields 200x100.
            float scale = Math.max(((float) (int) (radius * 2.0f)) / bitmap.getWidth(), ((float) (int) (radius * 2.0f)) / bitmap.getHeight());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            // Takes the centered square of the shorter side: 200x100 starts at x = 100 - 50 = 50
            // and yields 100x100.
            croppedBitmap = scaledBitmap.getWidth() >= scaledBitmap.getHeight() ? Bitmap.createBitmap(scaledBitmap, (scaledBitmap.getWidth() / 2) - (scaledBitmap.getHeight() / 2), 0, scaledBitmap.getHeight(), scaledBitmap.getHeight()) : Bitmap.createBitmap(scaledBitmap, 0, (scaledBitmap.getHeight() / 2) - (scaledBitmap.getWidth() / 2), scaledBitmap.getWidth(), scaledBitmap.getWidth());
            BitmapShader bitmapShader = new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Centers the square along the longer axis: a 200x100 view with radius 50 shifts x by
            // (200 - 100) / 2 = 50.
            if (h > w) {
                matrix.setTranslate(0.0f, (h - (radius * 2.0f)) / 2.0f);
            } else {
                matrix.setTranslate((w - (radius * 2.0f)) / 2.0f, 0.0f);
            }
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            invalidate();
        }
    }

    @Override // android.widget.ImageView
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Rebuilds the shader for the new image at the current size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override // android.widget.ImageView
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
}
