package mobi.cylerix.commonjava.math;

import java.io.Serializable;

/**
 * A mutable three-dimensional vector (e.g. rotations about the x, y and z axes, in degrees).
 */
public class Vector3 implements Serializable {
    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the values, so the two vectors stay independent afterwards.
     */
    public Vector3 set(Vector3 other) {
        x = other.x;
        y = other.y;
        z = other.z;
        return this;
    }

    /**
     * @return a copy of this vector
     */
    public Vector3 cpy() {
        // A new object, so changing the copy leaves this one as it is.
        return new Vector3(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
