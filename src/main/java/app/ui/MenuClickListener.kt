/*
 * Handles toolbar menu taps on the home screen for two item ids and returns false for any other.
 * The first id launches a coroutine if the permission is granted; otherwise it shows a settings
 * dialog or requests the permission, both with request code 1252. The second id logs an analytics
 * event, hides four toolbar items and places the activity and social feed fragments into their
 * containers.
 */
package app.ui

import activityfeed.ActivityFeedFragment
import app.analytics.AnalyticsCenter
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import bindings.EditorBinding
import dialogs.SettingsDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listeners.ItemClickListener
import permissions.PermissionHelper
import socialfeed.SocialFeedFragment

class MenuClickListener(
    val fragment: HomeFragment2,
    val binding: EditorBinding,
) : s.W0_2, ItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val id: Int = menuItem.itemId
        if (id != 2131361852) {
            if (id != 2131361866) {
                return false
            }
            if (PermissionHelper.isGranted()) {
                GlobalScope.launch(block = MenuActionCoroutine(fragment, null))
                return true
            }
            // When the user has to be sent to settings, a dialog explains this instead of asking
            // again.
            if (PermissionHelper.shouldShowSettings(fragment)) {
                // context!! throws if the fragment is detached.
                val context = fragment.context!!
                val title = context.getString(2131952558)
                val rationale = context.getString(2131952556)
                val negativeText = context.getString(android.R.string.cancel)
                val positiveText = context.getString(2131952652)
                // Empty texts fall back to default strings.
                val dialogRationale = if (TextUtils.isEmpty(rationale)) context.getString(2131952611) else rationale
                val dialogTitle = if (TextUtils.isEmpty(title)) context.getString(2131952812) else title
                val positiveButton = if (TextUtils.isEmpty(positiveText)) context.getString(android.R.string.ok) else positiveText
                val negativeButton = if (TextUtils.isEmpty(negativeText)) context.getString(android.R.string.cancel) else negativeText
                SettingsDialog(fragment, dialogRationale, dialogTitle, positiveButton, negativeButton, 1252).show()
                return true
            }
            val rationale = fragment.getString(2131952556)
            PermissionHelper.request(1252, fragment, rationale)
            return true
        }
        val tracker = (fragment.getAnalytics() as AnalyticsCenter).tracker("firebase")
        tracker?.logEvent(null, "social_bottom_nav_activity_click")
        val toolbar = binding.toolbar as Toolbar
        // These toolbar items stay hidden while the feeds are shown.
        toolbar.menu?.findItem(2131361852)?.setVisible(false)
        toolbar.menu?.findItem(2131361866)?.setVisible(false)
        toolbar.menu?.findItem(2131361879)?.setVisible(false)
        toolbar.menu?.findItem(2131361878)?.setVisible(false)
        val fragmentManager = fragment.getNavigation().getContentFragmentManager()
        // When P returns true, no transaction is built, yet the click is still reported as
        // handled.
        if (!fragmentManager.P()) {
            val transaction = fragmentManager.beginTransaction()
            // The activity feed is added through g when C returns a fragment for the container id,
            // and through f otherwise.
            if (fragmentManager.C(2131362562) != null) {
                transaction.g(2131362562, ActivityFeedFragment(), ActivityFeedFragment::class.java.name)
            } else {
                transaction.f(2131362562, ActivityFeedFragment(), ActivityFeedFragment::class.java.name, 1)
            }
            val feedFragment = SocialFeedFragment()
            val bundle = Bundle()
            // The social feed always starts in non-administrative mode.
            bundle.putBoolean("administrative", false)
            feedFragment.arguments = bundle
            transaction.g(2131363078, feedFragment, SocialFeedFragment::class.java.name)
            transaction.l()
        }
        return true
    }
}
