/*
 * Holds one shared ToggleOther instance in INSTANCE; declares no other members.
 */
package app.flags;

public final class ToggleOther extends android.support.v4.media.session.b {
    public static final ToggleOther INSTANCE = new ToggleOther();
}
