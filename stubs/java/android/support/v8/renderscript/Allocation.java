// Stand-in for the support library's RenderScript Allocation (see RenderScript): hands on to
// android.renderscript.Allocation.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final android.renderscript.Allocation framework;

    private Allocation(android.renderscript.Allocation framework) {
        this.framework = framework;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(android.renderscript.Allocation.createFromBitmap(rs.framework, bitmap));
    }

    public void copyTo(Bitmap bitmap) {
        framework.copyTo(bitmap);
    }
}
