/*
 * Immutable holder for a single int position, fixed at construction.
 */
package app.editor;

public final class PositionHolder {

    public final int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
