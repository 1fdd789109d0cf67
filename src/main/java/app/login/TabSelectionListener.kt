/*
 * Posts a UserRole on the default EventBus when a tab becomes selected: REGULAR for position 0,
 * ADMINISTRATIVE for position 1.
 */
package app.login

import app.events.UserRole
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

class TabSelectionListener : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {

        // Other positions, reselection and unselection post nothing.
        when (tab.position) {
            0 -> {
                EventBus.getDefault().post(UserRole.REGULAR)

            }

            1 -> {
                EventBus.getDefault().post(UserRole.ADMINISTRATIVE)
            }

        }
    }
}
