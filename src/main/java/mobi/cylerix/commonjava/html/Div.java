package mobi.cylerix.commonjava.html;

/**
 * Html div element.
 */
public class Div extends Tag {

    public Div() {
        // Always written with an end tag, even when empty.
        super("div", true);
    }
}
