/*
 * Mutable serializable int holder whose add and set operations return either the value before or
 * the value after the change.
 */
package mobi.cylerix.commonjava.math;

import java.io.Serializable;

public final class Count implements Serializable {

    private int value;

    public Count(int initialValue) {
        this.value = initialValue;
    }

    public int get() {
        return this.value;
    }

    /**
     * Returns the old value: from 5, getAndAdd(3) returns 5 and leaves 8, while addAndGet(3) would
     * return 8.
     */
    public int getAndAdd(int amount) {
        int temp = this.value;
        this.value = temp + amount;
        return temp;
    }

    public int addAndGet(int amount) {
        return (this.value += amount);
    }

    public void set(int newValue) {
        this.value = newValue;
    }

    public int getAndSet(int newValue) {
        int temp = this.value;
        this.value = newValue;
        return temp;
    }

    /**
     * Hash and equality follow the current value, so a Count must not change while it is a key in
     * a hash-based collection.
     */
    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Count && ((Count) obj).value == this.value;
    }

    @Override
    public String toString() {
        return Integer.toString(this.value);
    }
}
