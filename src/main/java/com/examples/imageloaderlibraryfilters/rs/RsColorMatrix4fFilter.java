/*
 * Base for color filters that apply a 4x4 color matrix with RenderScript's
 * ScriptIntrinsicColorMatrix, created for U8_4 elements to match ARGB_8888 pixels; subclasses
 * supply the matrix through getColorMatrix. transform converts to a mutable ARGB_8888 bitmap when
 * needed and runs the matrix from the input to the output allocation. It then copies the result
 * back and destroys the RenderScript context.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicColorMatrix;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

public abstract class RsColorMatrix4fFilter implements BitmapTransformation {

    private final Context context;

    public RsColorMatrix4fFilter(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if(!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            bitmap = convertTo(bitmap, Bitmap.Config.ARGB_8888);
        }

        RenderScript renderScript = RenderScript.create(context);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicColorMatrix scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicColorMatrix.setColorMatrix(getColorMatrix());
        scriptIntrinsicColorMatrix.forEach(allocationIn, allocationOut);

        allocationOut.copyTo(bitmap);

        renderScript.destroy();
        return bitmap;

    }

    /**
     * Called once per transform; unlike the 3x3 variant, the 4x4 matrix also covers the alpha
     * channel.
     */
    protected abstract Matrix4f getColorMatrix();

    private Bitmap convertTo(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
