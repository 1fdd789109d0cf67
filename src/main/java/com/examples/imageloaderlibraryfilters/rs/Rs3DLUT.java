package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.io.IOException;

/**
 * Maps every colour through a lookup table read from an image. The image holds an N x N x N cube
 * as N tiles of N x N pixels, left to right and then top to bottom: blue picks the tile, red the
 * column and green the row within it (a 512x512 image with 8x8 tiles, or a 256x16 strip). The
 * lookup image is decoded on first use.
 */
public class Rs3DLUT implements BitmapTransformation {

    private final Context context;
    private final ImageSource lookupSource;
    private int[] cube;
    private int cubeSize;

    public Rs3DLUT(Context context, ImageSource lookupSource) {
        this.context = context;
        this.lookupSource = lookupSource;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // The result is copied back into the bitmap, so it must be a mutable ARGB_8888 one.
        if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            // The caller's bitmap is left as it was; the copy is transformed and returned instead.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Decodes the lookup image only on the first call; later calls reuse the cube.
        readCube();
        RenderScript renderScript = RenderScript.create(context);

        Allocation allocationIn = Allocation.createFromBitmap(renderScript, bitmap);
        // Input and output are separate allocations, so the script never reads a pixel it has
        // already written.
        Allocation allocationOut = Allocation.createFromBitmap(renderScript, bitmap);
        Type.Builder cubeType = new Type.Builder(renderScript, Element.U8_4(renderScript))
                .setX(cubeSize).setY(cubeSize).setZ(cubeSize);
        Allocation allocationCube = Allocation.createTyped(renderScript, cubeType.create());
        // The int array is taken as packed U8_4 cells, one int per cell, size cubed in all.
        allocationCube.copyFromUnchecked(cube);

        ScriptIntrinsic3DLUT script = ScriptIntrinsic3DLUT.create(renderScript, Element.U8_4(renderScript));
        script.setLUT(allocationCube);
        script.forEach(allocationIn, allocationOut);

        allocationOut.copyTo(bitmap);
        // Destroyed on every call, so each transform builds and tears down its own RenderScript.
        renderScript.destroy();
        return bitmap;
    }

    /**
     * Synchronized so concurrent transforms decode the lookup image only once.
     */
    private synchronized void readCube() {
        if (cube != null) {
            return;
        }
        ImageDecoder decoder = new ImageDecoderImpl();
        Bitmap lookup;
        try {
            lookup = decoder.decode(lookupSource, ImageSize.ORIGINAL, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            // A failed decode is not remembered: cube stays null and the next call tries again.
            throw new IllegalStateException("cannot read the lookup table " + lookupSource, e);
        }
        int width = lookup.getWidth();
        // Cube edge from the pixel count: 512x512 is 262144 pixels, cube root 64; 256x16 is 4096,
        // cube root 16.
        int size = (int) Math.round(Math.cbrt((double) width * lookup.getHeight()));
        // 512 / 64 = 8 tiles per row, or 256 / 16 = 16 in a single row.
        int tilesPerRow = width / size;
        int[] pixels = new int[width * lookup.getHeight()];
        lookup.getPixels(pixels, 0, width, 0, 0, width, lookup.getHeight());

        // The cube is indexed [blue][green][red], each cell as RGBA bytes (0xAABBGGRR as an int).
        int[] data = new int[size * size * size];
        for (int b = 0; b < size; b++) {
            int tileX = (b % tilesPerRow) * size;
            int tileY = (b / tilesPerRow) * size;
            for (int g = 0; g < size; g++) {
                for (int r = 0; r < size; r++) {
                    int argb = pixels[(tileY + g) * width + tileX + r];
                    // Swaps the red and blue bytes, keeping alpha and green: 0xFF102030 becomes
                    // 0xFF302010.
                    data[(b * size + g) * size + r] = (argb & 0xFF00FF00)
                            | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF);
                }
            }
        }
        // cubeSize is set before cube, since cube != null is what marks the table as read.
        cubeSize = size;
        cube = data;
    }
}
