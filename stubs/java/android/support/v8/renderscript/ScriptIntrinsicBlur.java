// Stand-in for the support library's ScriptIntrinsicBlur (see RenderScript): hands on to
// android.renderscript.ScriptIntrinsicBlur.
package android.support.v8.renderscript;

/**
 * Always runs the platform's blur; the support library can instead use its own bundled runtime.
 */
public class ScriptIntrinsicBlur {
    private final android.renderscript.ScriptIntrinsicBlur framework;

    private ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur framework) {
        this.framework = framework;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur(android.renderscript.ScriptIntrinsicBlur.create(rs.framework, element.framework));
    }

    public void setRadius(float radius) {
        framework.setRadius(radius);
    }

    public void setInput(Allocation input) {
        framework.setInput(input.framework);
    }

    public void forEach(Allocation output) {
        framework.forEach(output.framework);
    }
}
