package callbacks;

/**
 * A component of an overlay that redraws its content from the data it shows.
 */
public interface BadgeDetailCallback {
    /**
     * Takes no argument: the implementer reads the data it shows itself.
     */
    void updateText();
}
