package mobi.cylerix.commonandroid.preference;

/**
 * Told when the user taps a preference that is shown disabled (e.g. a premium setting).
 */
public interface DisabledAppearanceClickListener {
    /**
     * Takes no arguments, so each listener has to know already which preference it serves.
     */
    void onClick();
}
