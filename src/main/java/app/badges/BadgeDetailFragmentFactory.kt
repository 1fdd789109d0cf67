/*
 * Builds a badge detail dialog with arguments under the keys user, claim and badgeId.
 */
package app.badges

import android.os.Bundle
import mobi.cylerix.photoweather.features.social.model.SocialUser

object BadgeDetailFragmentFactory {
    fun newInstance(user: SocialUser?, badgeId: String, claim: Boolean): BadgeDetailDialog {
        val fragment = BadgeDetailDialog()
        val args = Bundle()
        // A null user leaves the user key absent instead of storing null.
        if (user != null) {
            args.putParcelable("user", user)
        }
        args.putBoolean("claim", claim)
        args.putString("badgeId", badgeId)
        fragment.setArguments(args)
        return fragment
    }
}
