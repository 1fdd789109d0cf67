/*
 * Mutable float rectangle stored as left, top, width and height, with helpers for aspect ratio,
 * area, overlap and fitting. overlapRatio measures how much of another rectangle this one covers.
 * scaleToFit resizes and recentres this rectangle inside another while keeping its own aspect
 * ratio.
 */
package app.units;

public final class FloatRect {
    public float height;
    public float left;
    public float top;
    public float width;

    public FloatRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public FloatRect() {
    }

    public final float aspectRatio() {
        float h = this.height;
        if (h == 0.0f) {
            return Float.NaN;
        }
        return this.width / h;
    }

    public final float area() {
        return this.width * this.height;
    }

    /**
     * Intersects the two by taking the larger left and top and the smaller right and bottom; for
     * example, this (0,0,10,10) and other (5,5,10,10) overlap in 5 by 5, giving 25/100 = 0.25.
     */
    public final float overlapRatio(FloatRect other) {
        float l = this.left;
        float t = this.top;
        float r = this.width + this.left;
        float b = this.height + this.top;
        float otherRight = other.width + other.left;
        float otherBottom = other.height + other.top;
        if (l < other.left) {
            l = other.left;
        }
        if (t < other.top) {
            t = other.top;
        }
        float w = (r > otherRight ? otherRight : r) - l;
        float h = (b > otherBottom ? otherBottom : b) - t;
        // Only the lower bound is clamped, to zero.
        float clampedW = w < 0.0f ? 0.0f : w;
        float clampedH = h < 0.0f ? 0.0f : h;
        // Width and height are cut to whole numbers before the area is taken. A zero-area other
        // gives infinity or NaN.
        return new FloatRect(l, t, (int) clampedW, (int) clampedH).area() / other.area();
    }

    /**
     * If either aspect ratio is NaN because a height is zero, the comparison is false and the else
     * branch runs.
     */
    public final void scaleToFit(FloatRect other) {
        float ratio = aspectRatio();
        // A ratio below other's means this shape is narrower, so height binds; for example, 1:1
        // fitted into 200x100 becomes 100x100 with left at other.left + 50.
        if (ratio < other.aspectRatio()) {
            this.width = other.height * ratio;
            this.height = other.height;
        } else {
            this.height = other.width / ratio;
            this.width = other.width;
        }

        // Centres this rectangle on other's centre, after the new size is set.
        this.left = (other.left + other.width / 2.0f) - this.width / 2.0f;
        this.top = (other.top + other.height / 2.0f) - this.height / 2.0f;
    }

    public final void set(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FloatRect.class != obj.getClass()) {
            return false;
        }
        FloatRect other = (FloatRect) obj;
        return Float.compare(other.left, this.left) == 0 && Float.compare(other.top, this.top) == 0 && Float.compare(other.width, this.width) == 0 && Float.compare(other.height, this.height) == 0;
    }

    public final String toString() {
        return "[" + this.left + "," + this.top + "," + this.width + "," + this.height + "]";
    }

    public final int hashCode() {
        float l = this.left;
        int hashCode = this.top != 0.0f ? Float.floatToIntBits(this.top) : 0;
        // Computes ((top + 31*left)*31 + width)*31 + height on the field bits, with 0.0 and -0.0
        // both mapped to 0, so equal rectangles always share a hash.
        int floatToIntBits = (((hashCode + ((l != 0.0f ? Float.floatToIntBits(l) : 0) * 31)) * 31) + (this.width != 0.0f ? Float.floatToIntBits(this.width) : 0)) * 31;
        float h = this.height;
        return floatToIntBits + (h != 0.0f ? Float.floatToIntBits(h) : 0);
    }
}
