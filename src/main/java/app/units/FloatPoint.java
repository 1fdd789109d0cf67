/*
 * Mutable, serializable pair of floats, compared exactly through Float.compare.
 */
package app.units;

import java.io.Serializable;

public class FloatPoint implements Serializable {
    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FloatPoint other = (FloatPoint) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0.
        return Float.compare(other.x, this.x) == 0 && Float.compare(other.y, this.y) == 0;
    }

    public final String toString() {
        // Prints, for example, (1.0,2.0).
        return "(" + this.x + "," + this.y + ")";
    }

    public final int hashCode() {
        float x = this.x;
        // Both 0.0 and -0.0 hash to 0 even though equals tells them apart; unequal points may
        // share a hash, so this stays consistent.
        int hashCode = (x != 0.0f ? Float.floatToIntBits(x) : 0) * 31;
        float y = this.y;
        return hashCode + (y != 0.0f ? Float.floatToIntBits(y) : 0);
    }
}
