/*
 * Blurs a bitmap with RenderScript's ScriptIntrinsicBlur, using the radius given at construction.
 * transform converts to a mutable ARGB_8888 bitmap when needed, blurs from an input allocation
 * into a separate output allocation, copies the result back into that bitmap and then destroys the
 * RenderScript context.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

public class RsBlur implements BitmapTransformation {

    private final Context context;
    /**
     * Passed to ScriptIntrinsicBlur.setRadius, which accepts values above 0 and up to 25.
     */
    private final float radius;

    public RsBlur(Context context, float radius) {
        this.context = context;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // copyTo writes into the bitmap, so a non-ARGB_8888 or immutable input is replaced by a
        // mutable ARGB_8888 copy; otherwise the caller's bitmap is blurred in place.
        if(!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            bitmap = convertTo(bitmap, Bitmap.Config.ARGB_8888);
        }
        RenderScript renderScript = RenderScript.create(context);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(allocationIn);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(allocationOut);

        allocationOut.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;
    }

    private Bitmap convertTo(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
