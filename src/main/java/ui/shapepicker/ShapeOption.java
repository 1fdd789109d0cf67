/*
 * Pairs a display label with shape schemas for the picker list. The schema given is kept as
 * baseShape, and a separate ShapeSchema in shape starts as a field-by-field copy of it.
 */
package ui.shapepicker;

import android.graphics.Paint;

import shapes.ShapeSchema;

public final class ShapeOption {

    /**
     * Left non-final because ShapePickerFragment swaps in a different schema for the radial
     * option, while baseShape keeps the one passed in.
     */
    public ShapeSchema shape;
    public final ShapeSchema baseShape;
    public final String label;

    public ShapeOption(ShapeSchema baseShape, String label) {
        this.baseShape = baseShape;
        this.label = label;
        // Start from the default schema values, then copy every field of the base shape
        ShapeSchema copy = new ShapeSchema(0);
        copy.shapeType = 1;
        copy.fillType = 1;
        copy.pathData = null;
        copy.cornerRadius = 0.0F;
        copy.fillColor = -16777216;
        copy.strokeType = 0;
        copy.strokeColor = -16777216;
        copy.strokeWidth = 0.0F;
        copy.strokeOffset = 0.0F;
        copy.strokeCap = Paint.Cap.SQUARE;
        copy.strokeJoin = Paint.Join.MITER;
        copy.dashPhase = 0.0F;
        copy.gradientColors = null;
        copy.gradientPositions = null;
        copy.gradientOrientation = 1;
        copy.gradientType = 1;
        copy.scaleX = 1.0F;
        copy.scaleY = 1.0F;
        copy.miterLimit = 9.0F;
        copy.tintColor = -1;
        // Every default set above is overwritten from baseShape, so baseShape must be non-null, or
        // this read throws NullPointerException.
        copy.shapeType = baseShape.shapeType;
        copy.fillType = baseShape.fillType;
        copy.pathData = baseShape.pathData;
        copy.cornerRadius = baseShape.cornerRadius;
        copy.fillColor = baseShape.fillColor;
        copy.strokeType = baseShape.strokeType;
        copy.strokeColor = baseShape.strokeColor;
        copy.strokeWidth = baseShape.strokeWidth;
        copy.strokeOffset = baseShape.strokeOffset;
        copy.strokeCap = baseShape.strokeCap;
        copy.strokeJoin = baseShape.strokeJoin;
        copy.dashPhase = baseShape.dashPhase;
        // The copy is shallow: array references such as gradientColors and gradientPositions are
        // shared with baseShape, so changing an element through either schema changes both.
        copy.gradientColors = baseShape.gradientColors;
        copy.gradientPositions = baseShape.gradientPositions;
        copy.gradientOrientation = baseShape.gradientOrientation;
        copy.gradientType = baseShape.gradientType;
        copy.scaleX = baseShape.scaleX;
        copy.scaleY = baseShape.scaleY;
        copy.miterLimit = baseShape.miterLimit;
        copy.tintColor = baseShape.tintColor;
        this.shape = copy;
    }

}
