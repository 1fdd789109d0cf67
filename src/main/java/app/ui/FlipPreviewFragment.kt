/*
 * Builds a preview screen with back and done buttons and two flip toggles, starting from the
 * flippedXOnStart and flippedYOnStart arguments. The two BooleanRefs hold the live flip state.
 * Each toggle listener gets both refs, with its own axis first, and Done reads them at tap time.
 * The back-press callback receives only the starting values and is tied to the view lifecycle, so
 * it is removed when the view is destroyed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.backstack.BackStackFragment
import app.journal.ActionClickListener
import app.media.Mp3Encoder
import app.network.ViewFinder
import kotlin.jvm.internal.Ref

class FlipPreviewFragment : BackStackFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558576, container, false)
        // id tracks the view being looked up, so a missing view is reported by its resource name
        // and the remaining lookups are skipped.
        var id = 2131361927
        val fragmentFlipPreviewBackBtn = ViewFinder.findChildViewById(2131361927, view) as ImageView?
        if (fragmentFlipPreviewBackBtn != null) {
            id = 2131362178
            val fragmentFlipPreviewDoneBtn = ViewFinder.findChildViewById(2131362178, view) as ImageView?
            if (fragmentFlipPreviewDoneBtn != null) {
                id = 2131363190
                val tvFlipX = ViewFinder.findChildViewById(2131363190, view) as AppCompatTextView?
                if (tvFlipX != null) {
                    id = 2131363213
                    val tvFlipY = ViewFinder.findChildViewById(2131363213, view) as AppCompatTextView?
                    if (tvFlipY != null) {
                        val layout = view as LinearLayout
                        Mp3Encoder()
                        // The default of false plus the elvis fallback gives false both for a
                        // missing key and for missing arguments.
                        val flippedXOnStart = arguments?.getBoolean("flippedXOnStart", false) ?: false
                        val flippedYOnStart = arguments?.getBoolean("flippedYOnStart", false) ?: false
                        // Current flip state, shared by the toggle listeners
                        val flippedX = Ref.BooleanRef()
                        flippedX.element = flippedXOnStart
                        val flippedY = Ref.BooleanRef()
                        flippedY.element = flippedYOnStart
                        val dispatcher = activity?.onBackPressedDispatcher
                        if (dispatcher != null) {
                            // The starting values, not the Refs, go to the back callback, so what
                            // it receives stays fixed however the toggles change the state.
                            dispatcher.addCallback(
                                viewLifecycleOwner,
                                ShotBackPressCallback(flippedXOnStart, flippedYOnStart)
                            )
                        }
                        fragmentFlipPreviewBackBtn.setOnClickListener(ActionClickListener(this, 21))
                        tvFlipY.setOnClickListener(FlipToggleListener(flippedY, flippedX, 0))
                        tvFlipX.setOnClickListener(FlipToggleListener(flippedX, flippedY, 1))
                        // Done receives the current values of the live Refs when it is tapped.
                        fragmentFlipPreviewDoneBtn.setOnClickListener { v ->
                            FlipDoneListener(flippedX.element, flippedY.element).onClick(v)
                        }
                        return layout
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    companion object
}
