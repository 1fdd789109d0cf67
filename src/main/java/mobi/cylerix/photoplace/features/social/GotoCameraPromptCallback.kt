/*
 * Shows a tap-target prompt pointing at the camera button once the fragment's frequency cap
 * manager allows it, then saves the manager's state. GotoCameraPromptRunnable creates this
 * callback and passes it to request, so onAllowed runs only after that cap check; onRefused shows
 * nothing.
 */
package mobi.cylerix.photoplace.features.social

import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.commonandroid.control.FrequencyCapsManager
import mobi.cylerix.commonjava.graphics.Color
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.util.DimmedPromptBackground
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

class GotoCameraPromptCallback internal constructor(private val outer: GotoCameraPromptRunnable) : FrequencyCapsManager.Callback {
    override fun onAllowed() {
        // The fragment's view must exist, since the target button is looked up through view!!.
        // Auto-dismiss is off, so the prompt stays until it is dismissed explicitly, and it
        // captures touches both on the focal area and outside the prompt.
        MaterialTapTargetPrompt.Builder(outer.fragment)
                .setTarget(outer.fragment.view!!.findViewById<FloatingActionButton>(R.id.goto_camera_button))
                .setPromptBackground(DimmedPromptBackground())
                .setPrimaryTextColour(ContextCompat.getColor(outer.fragment.requireContext(), R.color.white))
                .setSecondaryTextColour(ContextCompat.getColor(outer.fragment.requireContext(), R.color.white))
                .setBackgroundColour(Color.applyAlpha(ContextCompat.getColor(outer.fragment.requireContext(), R.color.colorAccent), 0.95f))
                .setFocalColour(Color.applyAlpha(ContextCompat.getColor(outer.fragment.requireContext(), R.color.white), 1.0f))
                .setAutoDismiss(false)
                .setCaptureTouchEventOnFocal(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPrimaryText(outer.fragment.getString(R.string.goto_camera_prompt_title))
                .setSecondaryText(outer.fragment.getString(R.string.goto_camera_prompt_message))
                .show()

        // The save runs in a launched coroutine after show, so showing the prompt does not wait
        // for the write.
        GlobalScope.launch {
            outer.fragment.frequencyCapsManager.save()
        }
    }

    override fun onRefused() {
    }
}
