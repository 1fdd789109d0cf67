/*
 * Holds one shared instance, reachable through the INSTANCE constant.
 */
package app.dialog;

public final class Companion {
    public static final Companion INSTANCE = new Companion();
}
