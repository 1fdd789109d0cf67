/*
 * RuntimeException subclass with no message; the second constructor ignores its int argument.
 */
package app.util;

public class LazyRuntimeException extends RuntimeException {

    public LazyRuntimeException() {
    }

    public LazyRuntimeException(int ignored) {
    }
}
