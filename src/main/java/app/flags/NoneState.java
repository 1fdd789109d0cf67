/*
 * Holds one shared NoneState instance in INSTANCE; declares no other members.
 */
package app.flags;

public final class NoneState extends android.support.v4.media.session.b {
    public static final NoneState INSTANCE = new NoneState();
}
