/*
 * Interface with no members; RotationFragment casts its generated component to it.
 */
package app.ui;

public interface RotationHost {
}
