/*
 * Exposes one getter that returns a raw, untyped List of fragments.
 */
package app.backstack;

import java.util.List;

public interface AttachedFragmentListProvider {
   List getFragments();
}
