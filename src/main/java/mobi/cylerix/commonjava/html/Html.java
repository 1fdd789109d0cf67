/*
 * Tag built with "html" and true; addTag only delegates.
 */
package mobi.cylerix.commonjava.html;

public class Html extends Tag {

    public Html() {
        super("html", true);
    }

    @Override
    public void addTag(Tag tag) {
        super.addTag(tag);
    }
}
