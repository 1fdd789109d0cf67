/*
 * Tag built with "head" and true; addTag only delegates.
 */
package mobi.cylerix.commonjava.html;

public class Head extends Tag {

    @Override
    public void addTag(Tag tag) {
        super.addTag(tag);
    }

    public Head() {
        super("head", true);
    }
}
