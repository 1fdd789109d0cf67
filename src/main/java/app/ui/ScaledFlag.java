/*
 * Immutable pair of a float value and an enabled boolean flag.
 */
package app.ui;

public final class ScaledFlag {
    public final float value;
    public final boolean enabled;

    public ScaledFlag(final float value, final boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }


}
