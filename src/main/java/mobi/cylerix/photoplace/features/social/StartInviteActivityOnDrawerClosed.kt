/*
 * After the drawer closes, detaches the fragment's post-close listener and starts the given invite
 * intent for a result.
 */
package mobi.cylerix.photoplace.features.social

import android.content.Intent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import mobi.cylerix.commonjava.util.AndroidUtil
import mobi.cylerix.photoplace.R

class StartInviteActivityOnDrawerClosed(private val outer: SocialNavigationListener, private val intent: Intent) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        if (outer.fragment.postCloseDrawerListener != null) {
            outer.fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(outer.fragment.postCloseDrawerListener!!)
        }
        // The request code is the rc_invite resource id passed through normalizeId, so the result
        // handler must compare against that same normalized value.
        outer.fragment.startActivityForResult(intent, AndroidUtil.normalizeId(R.id.rc_invite))
    }
}
