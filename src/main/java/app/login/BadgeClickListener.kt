/*
 * Routes a click on the social profile by the fixed kind: kinds 0 and 1 open follow lists, kind 2
 * shows the badges sheet for the user, and any other kind treats the clicked item as a badge. For
 * a badge it either shows a package dialog for another app or shows the badge detail dialog.
 * Dialogs are only shown while the fragment is attached.
 */
package app.login

import android.os.Bundle
import app.badges.BadgeDetailDialog
import app.badges.BadgesFragment
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.features.social.model.UserBadge

class BadgeClickListener(
    val fragment: SocialProfileFragment,
    val user: SocialUser,
    val kind: Int
) : (Any) -> Unit {
    override fun invoke(clickedItem: Any) {
        when (kind) {
            // Kinds 0 and 1 ignore the clicked item and map to list types 1 and 2 for the same
            // user id.
            0 -> fragment.openFollowList(
                type = 1,
                userId = user.id
            )

            1 -> fragment.openFollowList(
                type = 2,
                userId = user.id
            )

            // The isAdded check guards parentFragmentManager and getString, which need an attached
            // fragment.
            2 -> if (fragment.isAdded) {
                val args = Bundle().apply {
                    putParcelable("socialUser", user)
                }

                BadgesFragment().apply {
                    arguments = args
                }.show(
                    fragment.parentFragmentManager,
                    BadgesFragment::class.java.name
                )
            }

            else -> if (fragment.isAdded) {
                // The cast throws if the clicked item is not a UserBadge.
                val userBadge = clickedItem as UserBadge
                val badgeData =
                    fragment.badgesRepository.getBadgeData(userBadge.id)
                val packageWs = fragment.getString(R.string.package_weather_shots)
                val packagePp =
                    fragment.getString(R.string.package_photo_palette)
                // A null badge record or an unmatched target app falls through to the detail
                // dialog; e.g. targetApp "WS" with a package_weather_shots resource other than
                // "com.example.photoapp" shows the package dialog instead.
                when {
                    badgeData?.targetApp == "WS" && "com.example.photoapp" != packageWs ->
                        fragment.showPackageDialog(
                            R.string.badge_available_on_message,
                            packageWs
                        )

                    badgeData?.targetApp == "PP" && "com.example.photoapp" != packagePp ->
                        fragment.showPackageDialog(
                            R.string.badge_available_on_pp_message,
                            packagePp
                        )

                    else -> BadgeDetailDialog.newInstance(
                        user,
                        userBadge.id,
                        false
                    ).show(
                        fragment.parentFragmentManager,
                        BadgeDetailDialog::class.java.name
                    )
                }
            }
        }
    }
}
