/*
 * Runs a drawer-menu action once the drawer has fully closed, and kind picks both the action and
 * the types: 0 and 1 expect a SocialFragment host with a FragmentSocialBinding holder, and any
 * other kind a LoginFragment with a LoginBinding, so a mismatch fails with ClassCastException.
 * Each branch first detaches the fragment's stored drawer listener. NavigationHandler sets that
 * listener to this instance before registering it, so the action runs once per close.
 */
package app.ui

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import apptentive.com.android.feedback.Apptentive

import com.google.android.material.navigation.NavigationView

import analytics.AnalyticsManager
import base.BaseFragment
import databinding.FragmentSocialBinding
import screens.LoginFragment
import app.login.MainCallbacks
import views.LoginBinding
import app.share.WhatsNewFragment

class DrawerOpenedListener(val host: BaseFragment, val holder: Any?, val kind: Int) : DrawerLayout.SimpleDrawerListener() {

    override fun onDrawerClosed(drawerView: View) {
        when (kind) {
            0 -> {
                val fragment = host as SocialFragment
                val listener = fragment.drawerListener
                if (listener != null) {
                    ((holder as FragmentSocialBinding).drawerLayout as DrawerLayout).removeDrawerListener(listener)
                }
                // The listener is removed before the check, so a later close cannot repeat it; the
                // answer goes to MessageCenterCallback, which holds the fragment.
                Apptentive.canShowMessageCenter(MessageCenterCallback(fragment, 3))
            }
            1 -> {
                val fragment = host as SocialFragment
                val listener = fragment.drawerListener
                val socialBinding = holder as FragmentSocialBinding
                if (listener != null) {
                    (socialBinding.drawerLayout as DrawerLayout).removeDrawerListener(listener)
                }
                val provider = (fragment.analytics() as AnalyticsManager).getProvider("firebase")
                // With no firebase provider nothing is logged, and the rest of the branch still
                // runs.
                provider?.logEvent(null, "enter_whats_new")
                // A missing menu item or action view skips hiding the badge without error.
                val item: MenuItem? = (socialBinding.navigationView as NavigationView).menu.findItem(2131362809)
                if (item != null) {
                    val actionView = item.actionView
                    if (actionView != null) {
                        val badgeView = actionView.findViewById<TextView>(2131363214)
                        badgeView?.visibility = View.GONE
                    }
                }
                (socialBinding.toolbar as Toolbar).setNavigationIcon(2131231438)
                val settings = fragment.settings()
                val items = settings.whatsNewItems
                // The dialog gets the settings' whatsNewItems and is tagged with its class name in
                // the child fragment manager.
                WhatsNewFragment.newInstance(items).show(fragment.childFragmentManager, WhatsNewFragment::class.java.getName())
            }
            else -> {
                val fragment = host as LoginFragment
                val listener = fragment.listener
                if (listener != null) {
                    ((holder as LoginBinding).drawerLayout as DrawerLayout).removeDrawerListener(listener)
                }
                Apptentive.canShowMessageCenter(MainCallbacks(fragment))
            }
        }
    }
}
