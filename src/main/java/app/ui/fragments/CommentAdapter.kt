package app.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The onboarding dialog's pages: the two page fragments beside it, in order.
 */
class CommentAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    /**
     * Any position other than 0 gives the second page, so getCount alone bounds the pages.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) PlaceholderFragment() else SecondPlaceholderFragment()
}
