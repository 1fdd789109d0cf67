/*
 * Attribute rendered as a CSS declaration, e.g. color and red give "color:red;".
 */
package mobi.cylerix.commonjava.html;

public class CssAttribute extends Attribute {

    public CssAttribute() {}

    public CssAttribute(String key, Object value) {
        super(key, value);
    }

    @Override
    public String toString() {
        return key + ":" + value + ";";
    }
}
