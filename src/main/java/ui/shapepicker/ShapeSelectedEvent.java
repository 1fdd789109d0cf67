/*
 * Wraps one ShapeSchema in a final field for a shape-selection event.
 */
package ui.shapepicker;

import shapes.ShapeSchema;

public final class ShapeSelectedEvent {

    public final ShapeSchema shape;

    public ShapeSelectedEvent(ShapeSchema shape) {
        this.shape = shape;
    }
}
