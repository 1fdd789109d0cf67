package app.rentatec;

/**
 * Unchecked, so it can pass through callers that declare no checked exceptions.
 */
public final class FieldWriteException extends RuntimeException {
    public FieldWriteException(String str) {
        super(str);
    }

    public FieldWriteException(String str, Throwable cause) {
        super(str, cause);
    }
}
