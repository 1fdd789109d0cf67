/*
 * NullPointerException subclass; the int constructor ignores its argument and, like the
 * no-argument one, sets no message.
 */
package app.util;

public class LazyNullException extends NullPointerException {

    public LazyNullException() {
    }

    public LazyNullException(int ignored) {
    }

    public LazyNullException(String message) {
        super(message);
    }
}
