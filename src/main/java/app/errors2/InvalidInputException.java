/*
 * An unchecked exception for rejected input, carrying a message and optionally a cause.
 */
package app.errors2;

public class InvalidInputException extends IllegalArgumentException {
    public InvalidInputException(String message) {
        super(message);
    }
    public InvalidInputException(String message, Throwable cause) {
        super(message, cause);
    }
}
