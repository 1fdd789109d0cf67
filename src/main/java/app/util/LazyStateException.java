/*
 * Final RuntimeException subclass whose two constructors both leave the message null and ignore
 * the int argument.
 */
package app.util;

public final class LazyStateException extends RuntimeException {

    public LazyStateException() {
    }

    public LazyStateException(int ignored) {
    }
}
