// Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator; the registry has only its apklib): a view
// that shows which page of a ViewPager is current.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares only setViewPager(ViewPager), unlike the library's interface, which also declares
 * setCurrentItem and notifyDataSetChanged.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
}
