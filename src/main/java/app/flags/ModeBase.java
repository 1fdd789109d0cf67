/*
 * Empty abstract base from which ModeState derives; adds no members.
 */
package app.flags;

public abstract class ModeBase extends android.support.v4.media.session.b {
}
