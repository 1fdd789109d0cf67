/*
 * Unchecked exception carrying a message and, optionally, a cause.
 */
package app.rentatec;

public final class FieldWriteException extends RuntimeException {
    public FieldWriteException(String message) {
        super(message);
    }

    public FieldWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
