/*
 * After the drawer closes, opens the What's New screen, logs an analytics event, hides the menu
 * item's badge text and stores the key that badge was tagged with. The key moves from the text
 * view's last_key_on_server tag into the lastKeyOnClient private preference, which records the key
 * the client has now seen.
 */
package mobi.cylerix.photoplace.features.social

import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.helpers.PrivateSettings

class ShowWhatsNewOnDrawerClosed(private val outer: SocialNavigationListener) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        if (outer.fragment.postCloseDrawerListener != null) {
            outer.fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(outer.fragment.postCloseDrawerListener!!)
        }

        outer.fragment.navigation.showWhatsNew()

        // If no analytics is registered under "firebase", the event is skipped.
        outer.fragment.analyticsCenter.getAnalytics("firebase")?.logEvent("enter_whats_new", null)

        val navigationView = outer.fragment.view!!.findViewById<NavigationView>(R.id.navigation_view)
        val whatsNewMI = navigationView.menu.findItem(R.id.news)
        val whatsNewTV = whatsNewMI.actionView.findViewById<TextView>(R.id.text_view)
        whatsNewTV.visibility = View.GONE
        // A missing tag gives null, and that null is what gets written.
        val keyOnServer = whatsNewTV.getTag(R.id.last_key_on_server) as String?
        PrivateSettings().getPreferences(outer.fragment.requireContext()).edit {
            putString("lastKeyOnClient", keyOnServer)
        }
    }
}
