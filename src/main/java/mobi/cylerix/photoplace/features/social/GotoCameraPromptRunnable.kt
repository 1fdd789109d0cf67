/*
 * Runnable that asks the fragment's frequency cap manager, under the goto-camera id, whether the
 * camera prompt may show.
 */
package mobi.cylerix.photoplace.features.social

import mobi.cylerix.photoplace.R

internal class GotoCameraPromptRunnable(val fragment: SocialFragment) : Runnable {
    override fun run() {
        fragment.frequencyCapsManager.request(R.id.rc_goto_camera_prompt, GotoCameraPromptCallback(this))
    }
}
