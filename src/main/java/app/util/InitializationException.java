/*
 * Unchecked exception type that carries either no message or the one given.
 */
package app.util;

public final class InitializationException extends RuntimeException {

    public InitializationException() {
    }

    public InitializationException(String errorMessage) {
        super(errorMessage);
    }
}
