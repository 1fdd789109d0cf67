package json

/**
 * A failure to read or write JSON, with the parser's exception as its cause.
 */
class JsonException(cause: Throwable) : RuntimeException(cause)
