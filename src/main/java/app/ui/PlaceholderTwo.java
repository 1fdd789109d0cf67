package app.ui;

/**
 * Holds no fields or methods and cannot be subclassed.
 */
public final class PlaceholderTwo {
}
