/*
 * A drawer listener that, when its c callback fires, passes the fragment's stored
 * drawerToggleListener to the drawer layout's s. It then launches an app-invite intent built from
 * the invite title and message.
 */
package app.login

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.google.android.gms.appinvite.AppInviteInvitation

class InviteDrawerListener(
    val fragment: SocialFragment,
    val inviteLauncher: ActivityResultLauncher<Intent>,
    val binding: DrawerBinding
) : S2.f_2() {

    override fun c(drawerView: View) {
        fragment.drawerToggleListener?.let(binding.drawerLayout::s)
        AppInviteInvitation.IntentBuilder(fragment.getString(R.string.title_app_invite))
            .setMessage(fragment.getString(R.string.desc_app_invite))
            .build().let { inviteLauncher.launch(it) }
    }
}
