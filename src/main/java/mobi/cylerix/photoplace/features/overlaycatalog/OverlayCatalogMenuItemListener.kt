/*
 * Handles clicks on the catalog toolbar's menu by forwarding each recognised item to the
 * fragment's MyViewModel. It returns true for the four handled ids and false for any other.
 */
package mobi.cylerix.photoplace.features.overlaycatalog

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import mobi.cylerix.photoplace.R

internal class OverlayCatalogMenuItemListener(
        private val fragment: OverlayCatalogFragment
    ) : Toolbar.OnMenuItemClickListener {

    /**
     * Reads fragment.myViewModel, which is lateinit and assigned in onActivityCreated, so a click
     * before then throws.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {

        return item!!.let { menuOption ->

            when (menuOption.getItemId()) {

                R.id.change_corners_radius -> {

                    fragment.myViewModel.nextCornersRadius()

                    true
                }

                R.id.change_spacing -> {

                    fragment.myViewModel.nextPadding()

                    true
                }

                R.id.dynamic_color -> {

                    // The checkmark is flipped first, then its new state is written to
                    // dynamicColor. For example, an unchecked item becomes checked and
                    // dynamicColor becomes true.
                    menuOption.isChecked =
                            !menuOption.isChecked


                    fragment.myViewModel.dynamicColor.value =
                            menuOption.isChecked

                    true
                }

                R.id.star_visibility -> {

                    fragment.myViewModel.nextVisibility()

                    true
                }

                else -> false

            }

        }

    }

}
