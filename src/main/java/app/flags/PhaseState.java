/*
 * Provides four shared PhaseState constants, PHASE_D through PHASE_G, each a distinct object with
 * no fields of its own.
 */
package app.flags;

public final class PhaseState extends PhaseBase {
    public static final PhaseState PHASE_D = new PhaseState();
    public static final PhaseState PHASE_E = new PhaseState();
    public static final PhaseState PHASE_F = new PhaseState();
    public static final PhaseState PHASE_G = new PhaseState();
}
