/*
 * A Lazy that already holds its value: getValue returns the object given at construction, and
 * toString prints it, turning null into the text "null".
 */
package app.util;

import java.io.Serializable;

public final class InitializedLazy implements Lazy, Serializable {

    public final Object value;

    public InitializedLazy(Object value) {
        this.value = value;
    }

    @Override
    public final boolean isInitialized() {
        throw null;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
