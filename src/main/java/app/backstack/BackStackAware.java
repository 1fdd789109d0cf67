/*
 * Lets an implementer hand out the listener to run on a back press.
 */
package app.backstack;

public interface BackStackAware {
   BackStackPressedListener getBackPressedCallback();
}
