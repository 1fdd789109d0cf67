package mobi.cylerix.appdal.common.util;

/**
 * Lazily creates an instance on first request and caches it.
 */
public abstract class Default<T> {

    private T t;

    public T getDefault() {
        // A null set through setDefault is replaced by a fresh default on the next call.
        if (t == null) {
            t = createDefault();
        }
        return t;
    }

    /**
     * Replace default by different instance.
     *
     * @param t instance
     */
    public void setDefault(T t) {
        this.t = t;
    }

    /**
     * Package private, so only subclasses in this package can supply defaults.
     */
    abstract T createDefault();
}
