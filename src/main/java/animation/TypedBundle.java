/*
 * Stores int, float and String values under int keys, using three pairs of parallel arrays, each
 * with its own count of used slots. Each put appends at the end, so a repeated key is stored again
 * rather than replaced. When an array is full, its capacity doubles. The arrays have no
 * initializer, so non-empty arrays must be assigned before the first put, since doubling a length
 * of zero stays zero.
 */
package animation;

import java.util.Arrays;

public final class TypedBundle {
    public int[] intKeys;
    public int[] intValues;
    /**
     * Number of used slots in intKeys and intValues; indexes at or past it hold no entry.
     */
    public int intCount;
    public int[] floatKeys;
    public float[] floatValues;
    public int floatCount;
    public int[] stringKeys;
    public String[] stringValues;
    public int stringCount;

    /**
     * Takes the value before the key, unlike putInt and putString. Example: with capacity 4 and
     * floatCount 4, both arrays grow to 8, the pair is written at index 4, and floatCount becomes
     * 5.
     */
    public final void putFloat(float value, int key) {
        if (this.floatCount >= this.floatKeys.length) {
            this.floatKeys = Arrays.copyOf(this.floatKeys, this.floatKeys.length * 2);
            this.floatValues = Arrays.copyOf(this.floatValues, this.floatValues.length * 2);
        }
        this.floatKeys[this.floatCount] = key;
        float[] floatValues = this.floatValues;
        // The old count serves as the write index and is incremented before the store.
        int floatCount = this.floatCount;
        this.floatCount = floatCount + 1;
        floatValues[floatCount] = value;
    }

    public final void putInt(int key, int value) {
        if (this.intCount >= this.intKeys.length) {
            this.intKeys = Arrays.copyOf(this.intKeys, this.intKeys.length * 2);
            this.intValues = Arrays.copyOf(this.intValues, this.intValues.length * 2);
        }
        this.intKeys[this.intCount] = key;
        int[] intValues = this.intValues;
        int intCount = this.intCount;
        this.intCount = intCount + 1;
        intValues[intCount] = value;
    }

    public final void putString(int key, String value) {
        if (this.stringCount >= this.stringKeys.length) {
            this.stringKeys = Arrays.copyOf(this.stringKeys, this.stringKeys.length * 2);
            this.stringValues = Arrays.copyOf(this.stringValues, this.stringValues.length * 2);
        }
        this.stringKeys[this.stringCount] = key;
        String[] stringValues = this.stringValues;
        int stringCount = this.stringCount;
        this.stringCount = stringCount + 1;
        stringValues[stringCount] = value;
    }

    @Override
    public final String toString() {
        // Prints only the three counts, not the stored entries, and always reports a boolean count
        // of 0.
        return new StringBuilder("TypedBundle{mCountInt=").append(intCount).append(", mCountFloat=").append(floatCount)
                .append(", mCountString=").append(stringCount).append(", mCountBoolean=0}").toString();
    }
}
