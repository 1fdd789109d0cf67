/*
 * Mutable pair of floats whose setters return this, so calls chain and a caller can reuse one
 * instance, as Rectangle.getCenter does with its out argument.
 */
package mobi.cylerix.commonjava.math;

import java.io.Serializable;

/**
 * A mutable two-dimensional vector (a point, a size factor or a velocity).
 */
public class Vector2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the two float components, so later changes to either vector leave the other as it
     * was.
     */
    public Vector2(Vector2 other) {
        this(other.x, other.y);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 other) {
        return set(other.x, other.y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
