/*
 * Immutable event carrying one alpha float, set once at construction.
 */
package app.ui;

public final class AlphaSelected {
    public final float alpha;

    public AlphaSelected(final float alpha) {
        this.alpha = alpha;
    }

}
