/*
 * Bare fragment with no view, used as the pager's fallback page.
 */
package mobi.cylerix.photoplace.guide;

import androidx.fragment.app.Fragment;

public class EmptyFragment extends Fragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

}
