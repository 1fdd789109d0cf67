package mobi.cylerix.commonjava.math;

import java.io.Serializable;

/**
 * An axis-aligned rectangle given by its corner (x, y) and its size.
 */
public class Rectangle implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle() {
    }

    public Rectangle(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public Rectangle set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float area() {
        return width * height;
    }

    public Vector2 getCenter(Vector2 out) {
        return out.set(x + width / 2, y + height / 2);
    }

    /**
     * Moves the rectangle so that its centre is at the given point; the size stays.
     */
    public Rectangle setCenter(Vector2 center) {
        x = center.x - width / 2;
        y = center.y - height / 2;
        return this;
    }

    /**
     * Shrinks the rectangle by the amount on every side.
     */
    public Rectangle inset(float amount) {
        // A negative amount grows the rectangle.
        return set(x + amount, y + amount, width - 2 * amount, height - 2 * amount);
    }

    /**
     * Scales this rectangle, keeping its aspect ratio, to the largest size that fits inside the
     * other (larger or smaller than now), and centres it there.
     */
    public Rectangle fitInside(Rectangle other) {
        // For example, a 4 x 2 rectangle fitted into 10 x 10 at 0,0 scales by 2.5 to 10 x 5, at 0,
        // 2.5.
        float scale = Math.min(other.width / width, other.height / height);
        width *= scale;
        height *= scale;
        x = other.x + (other.width - width) / 2;
        y = other.y + (other.height - height) / 2;
        return this;
    }

    /**
     * @return whether the two rectangles share an area (touching edges do not count)
     */
    public boolean overlaps(Rectangle other) {
        return x < other.x + other.width && other.x < x + width
                && y < other.y + other.height && other.y < y + height;
    }

    /**
     * @return the area the two rectangles share, as a fraction of this rectangle's area: 0 when
     * they do not overlap, 1 when the other covers this one
     */
    public float intersectionFactor(Rectangle other) {
        // Width and height of the shared area, which are negative or zero when the rectangles
        // don't meet.
        float w = Math.min(x + width, other.x + other.width) - Math.max(x, other.x);
        float h = Math.min(y + height, other.y + other.height) - Math.max(y, other.y);
        if (w <= 0 || h <= 0 || area() <= 0) {
            return 0f;
        }
        // The result is relative to this rectangle, so it is not symmetric. For 0,0,2,2 against
        // 1,1,2,2 it is 1/4 = 0.25.
        return w * h / area();
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "," + width + "," + height + "]";
    }
}
