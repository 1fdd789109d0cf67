/*
 * Mutable, serializable three-float vector with exact equality through Float.compare, a hash built
 * from the field bits, and an (x,y,z) text form.
 */
package app.units;

import text.StringBuilders;

import java.io.Serializable;

public class FloatVector3 implements Serializable {
  public float x;
  public float y;

  public float z;

  // Unit and zero vectors; the instances are not kept.
  static {
    new FloatVector3(1.0f, 0.0f, 0.0f);
    new FloatVector3(0.0f, 1.0f, 0.0f);
    new FloatVector3(0.0f, 0.0f, 1.0f);
    new FloatVector3(0.0f, 0.0f, 0.0f);
  }

  public FloatVector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public FloatVector3() {}

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final FloatVector3 other = (FloatVector3) o;

    if (Float.compare(other.x, x) != 0) return false;
    if (Float.compare(other.y, y) != 0) return false;
    return Float.compare(other.z, z) == 0;
  }

  @Override
  public final int hashCode() {
    // Both 0.0 and -0.0 hash to 0 though equals separates them; NaN uses the canonical NaN bits,
    // in line with equals treating NaN as equal to itself.
    int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
    result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
    result = 31 * result + (z != +0.0f ? Float.floatToIntBits(z) : 0);
    return result;
  }

  @Override
  public final String toString() {
    // The builder already holds "(x,y," when StringBuilders.appendAndBuild receives it along with
    // z and the closing bracket.
    return StringBuilders.appendAndBuild(new StringBuilder("(").append(x).append(",").append(y).append(","), z, ")");
  }
}
