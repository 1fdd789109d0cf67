/*
 * Drawer listener like OpenUriOnDrawerClosed but taking a non-null URI string. After the drawer
 * closes, it detaches the fragment's post-close listener and views the URI.
 */
package mobi.cylerix.photoplace.features.social

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import mobi.cylerix.photoplace.R

class OpenUriOnDrawerClosedAlt(private val outer: SocialNavigationListener, private val finalUri: String) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        // Detaching first means that, when the stored listener is this one, closing the drawer
        // again does not reopen the URI. The fragment's view must be present here.
        if (outer.fragment.postCloseDrawerListener != null) {
            outer.fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(outer.fragment.postCloseDrawerListener!!)
        }
        try {
            outer.fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUri)))
        } catch (e: ActivityNotFoundException) {
            // No app on the device can open this URI; nothing to open.
        }
    }
}
