/*
 * Single-method callback that reacts to a back press.
 */
package app.backstack;

public interface BackStackPressedListener {
   void onBackPressed();
}
