/*
 * Empty abstract base from which PhaseState derives; adds no members.
 */
package app.flags;

public abstract class PhaseBase extends android.support.v4.media.session.b {
}
