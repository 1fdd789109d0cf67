/*
 * Once the drawer closes, detaches the fragment's stored drawer listener and builds an app-invite
 * intent from the invitation title and message. It launches the intent through the launcher, so
 * the result returns to that launcher's registered callback.
 */
package app.ui

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import app.editor.EditorBinding
import com.google.android.gms.appinvite.AppInviteInvitation
import mobi.cylerix.photoweather.R

class InviteDrawerListener(
    val fragment: HomeFragment2,
    val launcher: ActivityResultLauncher<Intent>,
    val binding: EditorBinding,
) : DrawerLayout.SimpleDrawerListener() {

    override fun onDrawerClosed(drawerView: View) {
        fragment.drawerListener?.let { binding.drawerLayout.removeDrawerListener(it) }
        val intent = AppInviteInvitation.IntentBuilder(fragment.getString(R.string.invitation_title))
            .setMessage(fragment.getString(R.string.invitation_message))
            .build()
        launcher.launch(intent)
    }
}
