/*
 * Holds one shared ToggleState instance in INSTANCE; declares no other members.
 */
package app.flags;

public final class ToggleState extends android.support.v4.media.session.b {
    public static final ToggleState INSTANCE = new ToggleState();
}
