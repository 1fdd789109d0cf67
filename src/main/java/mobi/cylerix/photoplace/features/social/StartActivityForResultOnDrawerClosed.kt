/*
 * After the drawer closes, detaches the fragment's post-close listener and starts the given intent
 * for a result under MainActivity.RC_SETTINGS.
 */
package mobi.cylerix.photoplace.features.social

import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.presentation.ui.activities.MainActivity

class StartActivityForResultOnDrawerClosed(private val outer: SocialNavigationListener, private val intent: Intent) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        if (outer.fragment.postCloseDrawerListener != null) {
            outer.fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(outer.fragment.postCloseDrawerListener!!)
        }
        // The result comes back to the fragment with request code RC_SETTINGS, whatever activity
        // the intent targets.
        outer.fragment.startActivityForResult(intent, MainActivity.RC_SETTINGS)
    }
}
