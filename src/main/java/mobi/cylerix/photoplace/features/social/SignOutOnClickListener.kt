/*
 * Dialog click listener that signs the user out of Firebase, resets the navigation menu's sign-in
 * item to the log-in title and closes the dialog.
 */
package mobi.cylerix.photoplace.features.social

import android.content.DialogInterface
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import mobi.cylerix.photoplace.R

internal class SignOutOnClickListener(private val outer: SocialNavigationListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        FirebaseAuth.getInstance().signOut()
        // Requires the fragment's view, since it is accessed with view!!.
        val navigationView = outer.fragment.view!!.findViewById<NavigationView>(R.id.navigation_view)
        val mi = navigationView.menu.findItem(R.id.sign_in)
        mi.setTitle(R.string.log_in)
        dialog.dismiss()
    }
}
