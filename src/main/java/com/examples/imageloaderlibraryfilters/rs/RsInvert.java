/*
 * Runs the invert_colors RenderScript kernel over every pixel of a bitmap and writes the result
 * back into the bitmap it returns.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.example.imageloaderlibraryfilters.R;
import com.examples.imageloaderlibrary.process.BitmapTransformation;

import zwaggerboyz.instaswaggify.ScriptC_invert_colors;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RsInvert implements BitmapTransformation {
    private final Context context;

    public RsInvert(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // The result is copied back into the bitmap, so a bitmap that is not ARGB_8888 or is
        // immutable is first replaced by a mutable ARGB_8888 copy. In that case the caller's
        // bitmap is left untouched; otherwise it is changed in place.
        if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888) || !bitmap.isMutable()) {
            bitmap = convertTo(bitmap, Bitmap.Config.ARGB_8888);
        }

        // Each call creates a new RenderScript context, which is destroyed once the output has
        // been copied back.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, bitmap);
        ScriptC_invert_colors script = new ScriptC_invert_colors(rs, context.getResources(), R.raw.invert_colors);
        script.forEach_invert(input, output);
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    private Bitmap convertTo(@NonNull Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
