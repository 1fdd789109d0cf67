package mobi.cylerix.commonjava.math;

/**
 * A circle given by its centre and radius.
 */
public class Circle {
    public float x;
    public float y;
    public float radius;

    /**
     * Makes this the largest circle inside the rectangle, centred in it.
     */
    public Circle fitInside(Rectangle rectangle) {
        // For example, a rectangle at 0,0 of 10 x 4 gives centre (5, 2) and radius 2.
        x = rectangle.x + rectangle.width / 2;
        y = rectangle.y + rectangle.height / 2;
        radius = Math.min(rectangle.width, rectangle.height) / 2;
        return this;
    }
}
