/*
 * Immutable holder for a single alpha float, fixed when constructed.
 */
package app.ui;

public final class AlphaUpdated {
    public final float alpha;

    public AlphaUpdated(final float alpha) {
        this.alpha = alpha;
    }
}
