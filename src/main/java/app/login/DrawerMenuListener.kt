/*
 * Handles taps on a SocialFragment's drawer menu. Most items do not act at once. Each builds a
 * drawer listener, stores it in fragment.drawerToggleListener, passes it to the drawer layout's a
 * and then calls d(false), which leaves the real action to that listener's callbacks.
 * InviteDrawerListener reads the stored field back when its c callback runs. The account item
 * starts sign-in or asks the user to confirm logout, and the social-page item opens an installed
 * app or a web page directly.
 */
package app.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import app.config.RemoteFlags
import app.map.DialogClickHandler
import app.navigation.NavigationItemListener
import app.ui.DialogButtonClickListener
import app.ui.DrawerActionListener
import app.ui.DrawerOpenedListener
import app.ui.DrawerSettingsListener
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth

class DrawerMenuListener(
    val fragment: SocialFragment,
    val binding: DrawerBinding,
    val context: Context,
    val launcher0: ActivityResultLauncher<Intent>,
    val menuItems: ArrayList<Any>,
    val shareLauncher: ActivityResultLauncher<Intent>,
    val launcher1: ActivityResultLauncher<Intent>
) : NavigationItemListener {

    override fun onNavigationItemSelected(item: MenuItem) {
        val container = binding.drawerLayout
        when (item.itemId) {
            R.id.menu_help -> {
                // Only the first two modes are handled
                val ordinal = RemoteFlags.mode.ordinal
                if (ordinal != 0 && ordinal != 1) {
                    throw NoWhenBranchMatchedException()
                }
                fragment.drawerToggleListener = DrawerActionListener(fragment, context, binding, 2)
                // The field is set before it is registered, so code that later reads
                // fragment.drawerToggleListener, such as InviteDrawerListener.c, gets the same
                // instance that was registered.
                fragment.drawerToggleListener?.let(container::a)
                container.d(false)
            }
            R.id.menu_invite -> {
                fragment.drawerToggleListener = InviteDrawerListener(fragment, launcher1, binding)
                fragment.drawerToggleListener?.let(container::a)
                container.d(false)
            }
            R.id.menu_social -> {
                fragment.drawerToggleListener = DrawerOpenedListener(fragment, binding, 2)
                fragment.drawerToggleListener?.let(container::a)
                container.d(false)
            }
            R.id.menu_support -> {
                fragment.drawerToggleListener = DrawerActionListener(fragment, binding, menuItems, 1)
                fragment.drawerToggleListener?.let(container::a)
                container.d(false)
            }
            R.id.menu_user -> {
                // Sign-in is checked on the default Firebase app, not on the "social" app used
                // elsewhere. A signed-out user goes to the FirebaseUI sign-in screen through
                // launcher0, with Google as the only provider. A signed-in user gets a logout
                // confirmation whose OK button runs DialogClickHandler(binding, 14) and whose
                // cancel button runs DialogButtonClickListener(3).
                if (FirebaseAuth.getInstance().currentUser == null) {
                    val providers = arrayListOf(AuthUI.IdpConfig.GoogleBuilder().build())
                    launcher0.launch(
                        AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .build()
                    )
                } else m.j_2(context, R.style.TransparentAlertDialog)
                    .setTitle(fragment.getString(R.string.title_logout))
                    .d(fragment.getString(R.string.desc_logout))
                    .setPositiveButton(R.string.apptentive_dialog_ok, DialogClickHandler(binding, 14))
                    .setNegativeButton(android.R.string.cancel, DialogButtonClickListener(3)).create()
                    .show()
            }
            R.id.menu_settings -> {
                fragment.drawerToggleListener = DrawerSettingsListener(fragment, shareLauncher, context, binding, 2)
                fragment.drawerToggleListener?.let(container::a)
                container.d(false)
            }
            R.id.menu_social_facebook -> {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // and that maps to false.
                val isInstalled = try {
                    context.packageManager.getPackageInfo("com.facebook.katana", 0) != null
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                // The app link is tried only when the package is installed. Every way it can fail
                // falls through to the web page below: the package is missing, no activity
                // resolves the intent, or ActivityNotFoundException is thrown.
                isInstalled.takeIf { it }?.let {
                    Uri.parse("fb://page/000000000000000")
                }?.let { Intent(Intent.ACTION_VIEW, it) }?.also {
                    try {
                        if (it.resolveActivity(context.packageManager) != null) {
                            context.startActivity(it)
                            // Returning here skips the web fallback once the app has been started.
                            return
                        }
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
                fragment.openUrl(context, "https://www.facebook.com/exampleapp/")
            }
            R.id.menu_social_google_plus -> {
                // Only the first two modes are handled
                val ordinal = RemoteFlags.mode.ordinal
                if (ordinal != 0 && ordinal != 1) {
                    throw NoWhenBranchMatchedException()
                }
                "market://details?id=${fragment.requireContext().packageName}".let {
                    fragment.drawerToggleListener = DrawerSettingsListener(fragment, context, it, binding, 3)
                    fragment.drawerToggleListener?.let(container::a)
                    container.d(false)
                }
            }
        }
    }
}
