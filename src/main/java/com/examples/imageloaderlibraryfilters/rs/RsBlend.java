/*
 * Blends the incoming bitmap with a second image, loaded from an ImageSource, using one of the
 * RenderScript ScriptIntrinsicBlend operations chosen by Mode. transform first makes sure it holds
 * a mutable ARGB_8888 bitmap. decodeResource then loads the second image and scales it to that
 * bitmap's size, and both are wrapped in allocations for the blend. The blend writes into the
 * allocation of the loaded image, whose pixels are finally copied back over the incoming bitmap. A
 * new RenderScript context is created for each call and destroyed on both normal return paths.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlend;

import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.process.ScaleBitmapTransformation;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.io.IOException;

public class RsBlend implements BitmapTransformation {

    /**
     * Each constant selects exactly one forEach method in transform's switch; the incoming bitmap
     * is the blend's source and the loaded image its destination.
     */
    public enum Mode {
        CLEAR,
        SRC,
        DST,
        SRC_OVER,
        DST_OVER,
        SRC_IN,
        DST_IN,
        SRC_OUT,
        DST_OUT,
        SRC_ATOP,
        DST_ATOP,
        XOR,
        MULTIPLY,
        ADD,
        SUBTRACT
    }

    private final Context context;
    private final ImageSource source;
    private final Mode mode;

    public RsBlend(Context context, ImageSource source, Mode mode) {
        this.context = context;
        this.source = source;
        this.mode = mode;
    }

    /**
     * The result is written into the bitmap that is returned. If the input was already mutable
     * ARGB_8888 it is changed in place; otherwise a converted copy is changed and the input is
     * left as it was. If the second image cannot be loaded, the converted bitmap comes back
     * unblended.
     */
    @Override
    public Bitmap transform(Bitmap bitmap) {
        if(!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            bitmap = convertTo(bitmap, Bitmap.Config.ARGB_8888);
        }
        RenderScript renderScript = RenderScript.create(context);

        // The second image is scaled to this bitmap's width and height so that both allocations
        // have matching dimensions for the pixel-by-pixel blend.
        Bitmap bitmapDst = decodeResource(bitmap);
        if (bitmapDst == null) {
            renderScript.destroy();
            return bitmap;
        }

        Allocation allocationSrc = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation allocationDst = Allocation.createFromBitmap(renderScript, bitmapDst);
        ScriptIntrinsicBlend scriptIntrinsic = ScriptIntrinsicBlend.create(renderScript, Element.RGBA_8888(renderScript));

        switch (mode) {
            case CLEAR:
                scriptIntrinsic.forEachClear(allocationSrc, allocationDst);
                break;
            case SRC:
                scriptIntrinsic.forEachSrc(allocationSrc, allocationDst);
                break;
            case DST:
                scriptIntrinsic.forEachDst(allocationSrc, allocationDst);
                break;
            case SRC_OVER:
                scriptIntrinsic.forEachSrcOver(allocationSrc, allocationDst);
                break;
            case DST_OVER:
                scriptIntrinsic.forEachDstOver(allocationSrc, allocationDst);
                break;
            case SRC_IN:
                scriptIntrinsic.forEachSrcIn(allocationSrc, allocationDst);
                break;
            case DST_IN:
                scriptIntrinsic.forEachDstIn(allocationSrc, allocationDst);
                break;
            case SRC_OUT:
                scriptIntrinsic.forEachSrcOut(allocationSrc, allocationDst);
                break;
            case DST_OUT:
                scriptIntrinsic.forEachDstOut(allocationSrc, allocationDst);
                break;
            case SRC_ATOP:
                scriptIntrinsic.forEachSrcAtop(allocationSrc, allocationDst);
                break;
            case DST_ATOP:
                scriptIntrinsic.forEachDstAtop(allocationSrc, allocationDst);
                break;
            case XOR:
                scriptIntrinsic.forEachXor(allocationSrc, allocationDst);
                break;
            case MULTIPLY:
                scriptIntrinsic.forEachMultiply(allocationSrc, allocationDst);
                break;
            case ADD:
                scriptIntrinsic.forEachAdd(allocationSrc, allocationDst);
                break;
            case SUBTRACT:
                scriptIntrinsic.forEachSubtract(allocationSrc, allocationDst);
                break;
        }

        // ScriptIntrinsicBlend stores its result in the second allocation, so the blended pixels
        // are read from allocationDst, not allocationSrc.
        allocationDst.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;
    }

    /**
     * Decodes the source at its original size as ARGB_8888, then scales it to the target's width
     * and height; an IOException is printed and yields null.
     */
    private Bitmap decodeResource(Bitmap target) {
        ImageDecoder imageDecoder = new ImageDecoderImpl();
        try {
            Bitmap bitmapDst = imageDecoder.decode(source, ImageSize.ORIGINAL, Bitmap.Config.ARGB_8888);
            return new ScaleBitmapTransformation(new ImageSize(target.getWidth(), target.getHeight())).transform(bitmapDst);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap convertTo(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
