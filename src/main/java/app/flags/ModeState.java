/*
 * Provides nine shared ModeState constants, MODE_D through MODE_L, created once at class load.
 */
package app.flags;

/**
 * ModeState declares no fields, so its constants differ here only by object identity.
 */
public final class ModeState extends ModeBase {
    public static final ModeState MODE_D = new ModeState();
    public static final ModeState MODE_E = new ModeState();
    public static final ModeState MODE_F = new ModeState();
    public static final ModeState MODE_G = new ModeState();
    public static final ModeState MODE_H = new ModeState();
    public static final ModeState MODE_I = new ModeState();
    public static final ModeState MODE_J = new ModeState();
    public static final ModeState MODE_K = new ModeState();
    public static final ModeState MODE_L = new ModeState();
}
