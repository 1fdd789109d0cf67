/*
 * Renders a style element whose body is its CSS rules, written before any tags or raw text added
 * to it.
 */
package mobi.cylerix.commonjava.html;

/**
 * Html style element holding CSS rules.
 */
public class Style extends Tag {
    private final Css css = new Css();

    public Style() {
        super("style", true);
    }

    public Css getCss() {
        return css;
    }

    @Override
    protected String getContent() {
        return css + super.getContent();
    }
}
