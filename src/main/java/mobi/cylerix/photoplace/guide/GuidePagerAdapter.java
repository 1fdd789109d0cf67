/*
 * Supplies the three guide pages to a view pager, creating each page fragment through its
 * companion factory whenever the pager asks for one.
 */
package mobi.cylerix.photoplace.guide;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class GuidePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount reports this value, so the pager requests only positions 0 to 2.
     */
    private final static int NUM_PAGES = 3;

    public GuidePagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: {
                fragment = FragmentA.Companion.newInstance();
            } break;
            case 1: {
                fragment = FragmentB.Companion.newInstance();
            } break;
            case 2: {
                fragment = FragmentC.Companion.newInstance();
            } break;
            // Reached only for a position outside 0 to 2, which a count of 3 does not produce; it
            // returns an empty page so the result is never null.
            default: {
                fragment = EmptyFragment.newInstance();
            } break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
