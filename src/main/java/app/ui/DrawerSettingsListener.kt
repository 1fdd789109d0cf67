/*
 * Delays a settings or link action until the drawer has closed. The two constructors differ only
 * in what they store in target, either a URL string or an activity-result launcher, so action must
 * match the constructor used. Actions 0 and 1 expect a HomeFragment2 owner and an EditorBinding,
 * while 2 and any other value expect a SocialFragment and a SocialDrawerBinding. Actions 0 and 2
 * launch SettingsActivity, and the others open the URL.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import app.base.BaseFragment
import app.drawer.SocialDrawerBinding
import app.editor.EditorBinding
import app.login.SocialFragment
import mobi.cylerix.photoweather.presentation.ui.activities.SettingsActivity

class DrawerSettingsListener : DrawerLayout.SimpleDrawerListener {
    val action: Int
    val owner: BaseFragment
    /**
     * This may be null. The URL branches assert it non-null and throw without it, while the
     * settings branches pass it straight to Intent.
     */
    val context: Context?
    val target: Any
    val drawerBinding: Any

    constructor(
        owner: BaseFragment,
        context: Context?,
        url: String,
        drawerBinding: Any,
        action: Int,
    ) : super() {
        this.action = action
        this.owner = owner
        this.context = context
        this.target = url
        this.drawerBinding = drawerBinding
    }

    constructor(
        owner: BaseFragment,
        launcher: ActivityResultLauncher<Intent>,
        context: Context?,
        drawerBinding: Any,
        action: Int,
    ) : super() {
        this.action = action
        this.owner = owner
        this.target = launcher
        this.context = context
        this.drawerBinding = drawerBinding
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDrawerClosed(drawerView: View) {
        when (action) {
            0 -> {
                val fragment = owner as HomeFragment2
                fragment.drawerListener?.let { (drawerBinding as EditorBinding).drawerLayout.removeDrawerListener(it) }
                // Launching through the registered launcher delivers SettingsActivity's result to
                // the callback that was registered with it.
                val intent = Intent(context, SettingsActivity::class.java)
                (target as ActivityResultLauncher<Intent>).launch(intent)
            }
            1 -> {
                val fragment = owner as HomeFragment2
                fragment.drawerListener?.let { (drawerBinding as EditorBinding).drawerLayout.removeDrawerListener(it) }
                fragment.openUrl(context!!, target as String)
            }
            2 -> {
                val fragment = owner as SocialFragment
                fragment.drawerListener?.let { (drawerBinding as SocialDrawerBinding).drawerLayout.removeDrawerListener(it) }
                val intent = Intent(context, SettingsActivity::class.java)
                (target as ActivityResultLauncher<Intent>).launch(intent)
            }
            else -> {
                val fragment = owner as SocialFragment
                fragment.drawerListener?.let { (drawerBinding as SocialDrawerBinding).drawerLayout.removeDrawerListener(it) }
                fragment.openUrl(context!!, target as String)
            }
        }
    }
}
