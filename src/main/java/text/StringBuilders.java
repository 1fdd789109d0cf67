package text;

/**
 * Ends a string that a builder has started.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * Appends the value and the suffix and returns the whole text.
     */
    public static String appendAndBuild(StringBuilder builder, float value, String suffix) {
        // This also appends to the caller's builder; 20f is written as "20.0" before the suffix.
        return builder.append(value).append(suffix).toString();
    }
}
