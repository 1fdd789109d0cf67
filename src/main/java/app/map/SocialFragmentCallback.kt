/*
 * Acts on a result for SocialFeedFragment and, by kind, opens a profile, a caption dialog or a
 * user flag dialog. Each branch acts only while the fragment is added. The two dialog branches
 * also require that its state is not saved, so a result arriving after the fragment has left does
 * nothing.
 */
package app.map

import android.os.Bundle
import app.badges.UserFlagDialog
import app.media2.WhatsNewViewModel
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser

class SocialFragmentCallback(
    val fragment: SocialFeedFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val snapshot = value as ba.i_2
                if (snapshot.b()) {
                    val owner = fragment
                    if (owner.isAdded()) {
                        // The profile screen needs a SocialUser read from the snapshot, a context,
                        // and the current user and launch screen taken from the fragment's
                        // repository and shared view model.
                        val profile = snapshot.g(SocialUser::class.java) as SocialUser?
                        if (profile != null && owner.getContext() != null) {
                            val navigation = owner.navigation
                            navigation.showProfile(profile, owner.getUserManagerRepository().getCurrentUser(), true, (owner.getSharedViewModel().getValue() as WhatsNewViewModel).getLaunchScreen())
                        }
                    }
                }
            }

            1 -> {
                val post = value as SocialPost?
                if (post != null) {
                    val owner = fragment
                    // Showing a DialogFragment after state is saved throws IllegalStateException,
                    // hence the isStateSaved check.
                    if (owner.isAdded() && !owner.isStateSaved()) {
                        val args = Bundle()
                        // Request code 3254 and the post reach CaptionDialogFragment through its
                        // arguments, and the class name serves as the fragment tag.
                        args.putInt("request_code", 3254)
                        args.putParcelable("post", post)
                        val dialog = CaptionDialogFragment()
                        dialog.setArguments(args)
                        dialog.show(owner.getParentFragmentManager(), CaptionDialogFragment::class.java.getName())
                    }
                }
            }

            else -> {
                val profile2 = (value as ba.i_2).g(SocialUser::class.java) as SocialUser?
                val owner2 = fragment
                if (owner2.isAdded() && !owner2.isStateSaved() && profile2 != null) {
                    val dialog2 = UserFlagDialog()
                    val args2 = Bundle()
                    args2.putParcelable("user", profile2)
                    dialog2.setArguments(args2)
                    dialog2.show(owner2.getParentFragmentManager(), UserFlagDialog::class.java.getName())
                }
            }
        }
    }
}
