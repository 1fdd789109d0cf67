package mobi.cylerix.commonjava.html;

/**
 * A key and its value; subclasses render it in html tag or CSS form.
 */
public abstract class Attribute {
    protected String key;
    protected Object value;

    /**
     * Leaves the key null until a subclass sets it.
     */
    public Attribute() {}

    public Attribute(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }
}
