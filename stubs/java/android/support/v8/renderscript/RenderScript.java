// Stand-in for the support library's RenderScript (android.support.v8.renderscript, renderscript-v8.jar, which ships
// with Android's build tools and is not served): it hands on to the framework's android.renderscript class of the same
// name, as the support library does on devices that have it.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    final android.renderscript.RenderScript framework;

    private RenderScript(android.renderscript.RenderScript framework) {
        this.framework = framework;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }
}
