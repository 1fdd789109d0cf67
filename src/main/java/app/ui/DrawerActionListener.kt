/*
 * Runs a one-off drawer menu action once the drawer has fully closed, chosen by action. The
 * untyped first and second arguments change meaning with action: for 0 they are a Context and an
 * EditorBinding, for 1 a SocialDrawerBinding and a list of strings, and for any other value a
 * Context and a SocialDrawerBinding. Passing a pair that does not match the action fails with a
 * ClassCastException in onDrawerClosed.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.analytics.AnalyticsRegistry
import app.base.BaseFragment
import app.drawer.SocialDrawerBinding
import app.editor.EditorBinding
import app.login.SocialFragment
import app.share.WhatsNewFragment

class DrawerActionListener(
    val owner: BaseFragment,
    val first: Any,
    val second: Any,
    val action: Int,
) : DrawerLayout.SimpleDrawerListener() {

    @Suppress("UNCHECKED_CAST")
    override fun onDrawerClosed(drawerView: View) {
        when (action) {
            0 -> {
                val fragment = owner as HomeFragment2
                // Each branch first detaches the listener the fragment holds in drawerListener
                // from the drawer layout, and only then acts.
                fragment.drawerListener?.let { (second as EditorBinding).drawerLayout.removeDrawerListener(it) }
                val context = first as Context?
                fragment.openUrl(context!!, "https://play.google.com/store/apps/dev?id=1234567890123456789")
            }
            1 -> {
                val fragment = owner as SocialFragment
                fragment.drawerListener?.let { (first as SocialDrawerBinding).drawerLayout.removeDrawerListener(it) }
                // Records the what's-new visit through the analytics provider registered under
                // that name; if no such provider is registered, nothing is tracked.
                val provider = (fragment.analyticsCenter as AnalyticsRegistry).getProvider("firebase")
                provider?.track(null, "enter_whats_new")

                // Hides the counter badge in the what's-new item's action view and resets the
                // navigation icon before showing the dialog with the list passed as second.
                val menuItem = (first as SocialDrawerBinding).navigationView.menu.findItem(mobi.cylerix.photoweather.R.id.nav_item_whats_new)
                menuItem?.actionView
                    ?.findViewById<TextView>(mobi.cylerix.photoweather.R.id.textview_counter)
                    ?.visibility = View.GONE

                (first as SocialDrawerBinding).toolbar.setNavigationIcon(mobi.cylerix.photoweather.R.drawable.ic_menu_dark)
                WhatsNewFragment.newInstance(second as ArrayList<String>)
                    .show(fragment.childFragmentManager, WhatsNewFragment::class.java.name)
            }
            else -> {
                val fragment = owner as SocialFragment
                fragment.drawerListener?.let { (second as SocialDrawerBinding).drawerLayout.removeDrawerListener(it) }
                fragment.openUrl(first as Context, "https://play.google.com/store/apps/dev?id=1234567890123456789")
            }
        }
    }
}
