/*
 * Zero-argument function object whose kind picks one of five deferred tasks; target and argument
 * are cast to the types that kind expects. Kinds 0 to 3 act on a badge dialog or the editor and
 * return Unit. Any other kind runs a regex on a string and returns the first match or null.
 */
package app.badges

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import anim.performClickAnim
import request.BadgeDetailBinding
import app.dialog.ProgressDialogFragment
import app.ui.CreateShotRequest
import app.ui.EditorFragment
import kotlinx.coroutines.launch
import app.share.ShareFragment
import weather.particles.ParticleGroup

internal class DeferredAction(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = target as BadgeDetailDialog
                val binding = argument as BadgeDetailBinding
                // Launched in the view lifecycle scope, so the reveal is cancelled when the
                // dialog's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    revealBadge(binding)
                }
                Unit
            }

            1 -> {
                val fragment = target as EditorFragment
                val request = argument as CreateShotRequest
                fragment.actionGuard.runGuarded(fragment.activity) {
                    fragment.createShot(request)
                }
                Unit
            }

            2 -> {
                val fragment = target as EditorFragment
                val uri = argument as Uri
                val main = fragment.parentFragmentManager
                // The progress dialog is found by its class name used as a tag; dismissing with
                // state loss avoids a throw after state has been saved.
                val found = main.findFragmentByTag(ProgressDialogFragment::class.java.name)
                val progressDialogFragment =
                    if (found is ProgressDialogFragment) found else null
                progressDialogFragment?.dismissAllowingStateLoss()
                if (main.backStackEntryCount > 0) {
                    main.popBackStack()
                }
                // Prefer the activity's fragment manager when it is available
                ShareFragment.newInstance(uri, 1548)
                    .show(fragment.activity?.supportFragmentManager ?: main, ShareFragment::class.java.name)
                Unit
            }

            3 -> {
                val adapter = target as ParticleGroup
                val fragment = argument as EditorFragment
                // Replays from the start: the video length is reset, the overlay is animated if
                // shown, and the media player, when one exists, is rewound and started.
                adapter.videoLength = 0
                fragment.overlayManager.overlayView?.let { performClickAnim(it) { } }

                val mediaPlayer = fragment.mergeManager.mediaPlayer
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0)
                    mediaPlayer.start()
                }
                Unit
            }

            else -> {
                // Any kind other than 0 to 3 lands here.
                val regex = target as Regex
                val input = argument as String
                regex.find(input)
            }
        }
    }
}
