/*
 * Holds one ShapeOption in a final field and nothing else.
 */
package ui.shapepicker;

public final class ShapeOptionHolder {

    public final ShapeOption option;

    public ShapeOptionHolder(ShapeOption option) {
        this.option = option;
    }
}
