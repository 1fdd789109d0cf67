/*
 * Base for 3x3 convolution filters built on RenderScript's ScriptIntrinsicConvolve3x3; subclasses
 * supply the kernel through getCoefficients. transform converts to a mutable ARGB_8888 bitmap when
 * needed and convolves from an input allocation into a separate output allocation. It then copies
 * the result back into that bitmap and destroys the RenderScript context.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

public abstract class RsConvolve3x3 implements BitmapTransformation {

    private final Context context;

    public RsConvolve3x3(Context context) {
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

        ScriptIntrinsicConvolve3x3 scriptIntrinsicConvolve3x3 = ScriptIntrinsicConvolve3x3.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicConvolve3x3.setInput(allocationIn);
        scriptIntrinsicConvolve3x3.setCoefficients(getCoefficients());
        scriptIntrinsicConvolve3x3.forEach(allocationOut);

        allocationOut.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;
    }

    /**
     * Must return nine values, the 3x3 kernel in row-major order, as setCoefficients requires; it
     * is called once per transform.
     */
    protected abstract float[] getCoefficients();

    private Bitmap convertTo(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
