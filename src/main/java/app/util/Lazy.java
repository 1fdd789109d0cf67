/*
 * Two-method contract for a value holder, implemented by InitializedLazy, which returns a fixed
 * value from getValue.
 */
package app.util;

public interface Lazy {

    Object getValue();

    boolean isInitialized();
}
