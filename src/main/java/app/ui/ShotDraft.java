/*
 * Final class with no members of its own; instances hold no state.
 */
package app.ui;

public final class ShotDraft {

}
