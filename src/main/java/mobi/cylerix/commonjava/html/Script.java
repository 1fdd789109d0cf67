/*
 * Tag built with "script" and true; addCustomExpression only delegates.
 */
package mobi.cylerix.commonjava.html;

public class Script extends Tag {

    public Script() {
        super("script", true);
    }

    @Override
    public void addCustomExpression(String customExpression) {
        super.addCustomExpression(customExpression);
    }
}
