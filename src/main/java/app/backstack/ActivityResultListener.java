/*
 * Receives a call each time an H_2 fragment is attached, and again when it is detached.
 */
package app.backstack;

import androidx.fragment.app.H_2;

public interface ActivityResultListener {
   void onFragmentAttached(H_2 fragment);

   void onFragmentDetached(H_2 fragment);
}
