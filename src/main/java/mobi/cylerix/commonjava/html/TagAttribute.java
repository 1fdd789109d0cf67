/*
 * Attribute rendered as an HTML attribute with a leading space, e.g. ` id="main"`.
 */
package mobi.cylerix.commonjava.html;

public class TagAttribute extends Attribute {

    public TagAttribute() {}

    public TagAttribute(String key, Object value) {
        super(key, value);
    }

    @Override
    public String toString() {
        return " " + key + "=\"" + value + "\"";
    }
}
