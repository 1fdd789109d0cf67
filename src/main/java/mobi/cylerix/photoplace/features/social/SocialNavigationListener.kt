/*
 * Routes taps on the navigation drawer's items to invites, store pages, the Facebook page, news,
 * feedback, settings and sign-in or sign-out. Most items do not act right away: they build a
 * drawer listener, store it in the fragment's postCloseDrawerListener, add it to drawer_layout and
 * then close the drawers. The action is then left to that listener's drawer callbacks. The
 * Facebook item opens its page at once, and the sign-in item starts the sign-in flow or shows a
 * dialog without closing the drawer.
 */
package mobi.cylerix.photoplace.features.social

import android.content.Intent
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.firebase.ui.auth.AuthUI
import com.google.android.gms.appinvite.AppInviteInvitation
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth

import mobi.cylerix.commonandroid.util.CommonIntents
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.billing.AppsStore
import mobi.cylerix.photoplace.config.MyBuildConfig
import mobi.cylerix.photoplace.presentation.ui.activities.SettingsActivity

/**
 * fragment is internal, not private, so other code in the module can read it, including the
 * listeners built here with this.
 */
class SocialNavigationListener(internal val fragment: SocialFragment) : NavigationView.OnNavigationItemSelectedListener {

    /**
     * Every id gives true, including ids no branch matches, so every item counts as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.app_invite -> {
                // The invite intent is built now from string resources, but it is only passed to
                // the listener and not started here.
                val intent = AppInviteInvitation.IntentBuilder(fragment.getString(R.string.invitation_title))
                        .setMessage(fragment.getString(R.string.invitation_message))
                        .build()

                // The listener goes into the fragment field first, and let then reads that field
                // back to add it. It must be added before closeDrawers so it is registered when
                // the drawer closes. The same three steps repeat in the other branches.
                fragment.postCloseDrawerListener = StartInviteActivityOnDrawerClosed(this, intent)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.developer_page -> {
                val uri = when (MyBuildConfig.APPS_STORE) {
                    AppsStore.AMAZON_APPS_STORE -> {
                        StringBuilder().run {
                            append("amzn://apps/android?p=")
                            append(fragment.requireContext().packageName)
                            append("&showAll=1")
                            toString()
                        }
                    }
                    AppsStore.PLAY_STORE -> "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"
                }

                fragment.postCloseDrawerListener = OpenUriOnDrawerClosed(this, uri)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.like_it -> {
                val commonIntents = CommonIntents(fragment.requireContext())
                if (fragment.isPackageExisted(fragment.requireContext(), "com.facebook.katana")) {
                    commonIntents.openWebPage("fb://page/FACEBOOK_PAGE_ID")
                }
                else {
                    commonIntents.openWebPage("https://www.facebook.com/examplepage/")
                }
            }
            R.id.news -> {
                fragment.postCloseDrawerListener = ShowWhatsNewOnDrawerClosed(this)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.rate_the_app -> {
                val uri = when (MyBuildConfig.APPS_STORE) {
                    AppsStore.AMAZON_APPS_STORE -> {
                        StringBuilder().run {
                            append("amzn://apps/android?p=")
                            append(fragment.requireContext().packageName)
                            toString()
                        }
                    }
                    AppsStore.PLAY_STORE -> {
                        StringBuilder().run {
                            append("market://details?id=")
                            append(fragment.requireContext().packageName)
                            toString()
                        }
                    }
                }

                // Uses OpenUriOnDrawerClosedAlt rather than OpenUriOnDrawerClosed, unlike the
                // developer-page branch.
                fragment.postCloseDrawerListener = OpenUriOnDrawerClosedAlt(this, uri)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.send_feedback -> {
                fragment.postCloseDrawerListener = ShowMessageCenterOnDrawerClosed(this)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.settings -> {
                // Settings is opened through a for-result listener, so the fragment can receive a
                // result when SettingsActivity returns.
                val intent = Intent(fragment.requireContext(), SettingsActivity::class.java)
                fragment.postCloseDrawerListener = StartActivityForResultOnDrawerClosed(this, intent)
                fragment.postCloseDrawerListener?.let { fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
                fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.sign_in -> {
                val auth = FirebaseAuth.getInstance()
                // One item toggles between the two states. With no Firebase user it starts
                // FirebaseUI sign-in with Google as the only provider, and the result comes back
                // to the fragment under RC_SIGN_IN.
                if (auth.currentUser == null) {
                    val providers = arrayListOf(
                            AuthUI.IdpConfig.GoogleBuilder().build())


                    // Create and launch sign-in intent
                    fragment.startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(providers)
                                    .setIsSmartLockEnabled(true)
                                    .build(),
                            SocialFragment.RC_SIGN_IN)
                }
                else {
                    // With a user already signed in, it asks for confirmation first. Sign-out is
                    // left to SignOutOnClickListener, and cancel only dismisses the dialog.
                    AlertDialog.Builder(fragment.requireContext(), R.style.Light_Dialog)
                            .setTitle(fragment.getString(R.string.log_out_dialog_title))
                            .setMessage(fragment.getString(R.string.log_out_dialog_message))
                            .setPositiveButton(R.string.log_out, SignOutOnClickListener(this))
                            .setNegativeButton(android.R.string.cancel, DismissOnClickListener)
                            .create()
                            .show()
                }
            }
        }
        // Reached after every branch, including ids that match none.
        return true
    }
}
