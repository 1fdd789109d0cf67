/*
 * Creates a profile feed fragment for one user, passing the user as a parcelable under the "user"
 * argument key.
 */
package app.map

import android.os.Bundle
import mobi.cylerix.photoweather.features.social.model.SocialUser

class SocialUserFragments {
    companion object {
        fun newInstance(user: SocialUser): SocialFeedFragment {
            val args: Bundle = Bundle();
            args.putParcelable("user", user)
            val fragment: SocialFeedFragment = SocialFeedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
