/*
 * Tag built with "body" and true; addTag only delegates.
 */
package mobi.cylerix.commonjava.html;

public class Body extends Tag {

    public Body() {
        super("body", true);
    }

    @Override
    public void addTag(Tag tag) {
        super.addTag(tag);
    }
}
