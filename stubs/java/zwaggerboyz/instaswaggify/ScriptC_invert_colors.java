// Stand-in for ScriptC_invert_colors, the class that the RenderScript compiler generates from invert_colors.rs (a
// source the project doesn't hold). A plain stand-in: it runs no script; its kernel inverts the colour channels of
// each pixel on the CPU, keeping alpha.
package zwaggerboyz.instaswaggify;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

public class ScriptC_invert_colors {
    /**
     * All three arguments are ignored; the generated class loads its compiled script from them.
     */
    public ScriptC_invert_colors(RenderScript rs, Resources resources, int id) {
    }

    /** Writes the inverse of each pixel of ain into aout. */
    public void forEach_invert(Allocation ain, Allocation aout) {
        Type type = ain.getType();
        Bitmap bitmap = Bitmap.createBitmap(type.getX(), type.getY(), Bitmap.Config.ARGB_8888);
        ain.copyTo(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] & 0xff000000) | (~pixels[i] & 0x00ffffff);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        aout.copyFrom(bitmap);
    }
}
