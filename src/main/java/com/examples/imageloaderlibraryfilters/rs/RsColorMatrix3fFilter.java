/*
 * Base for color filters that apply a 3x3 color matrix with RenderScript's
 * ScriptIntrinsicColorMatrix; subclasses supply the matrix through getColorMatrix. transform
 * ensures a mutable ARGB_8888 bitmap and runs the matrix from an input allocation to an output
 * allocation. It then copies the result back into that bitmap and destroys the RenderScript
 * context.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Matrix3f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicColorMatrix;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

public abstract class RsColorMatrix3fFilter implements BitmapTransformation {

    private final Context context;

    public RsColorMatrix3fFilter(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            bitmap = convertTo(bitmap, Bitmap.Config.ARGB_8888);
        }

        RenderScript renderScript = RenderScript.create(context);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicColorMatrix scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(renderScript);
        scriptIntrinsicColorMatrix.setColorMatrix(getColorMatrix());
        scriptIntrinsicColorMatrix.forEach(allocationIn, allocationOut);

        allocationOut.copyTo(bitmap);
        renderScript.destroy();
        return bitmap;
    }

    /**
     * Called once per transform; the 3x3 matrix acts on the red, green and blue channels, and
     * ScriptIntrinsicColorMatrix copies alpha through unchanged.
     */
    protected abstract Matrix3f getColorMatrix();

    private Bitmap convertTo(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
