/*
 * A fragment that shows a camera control panel whose spacer and two icon buttons are laid out
 * again to match the selected aspect ratio. onCreateView binds the six views into a
 * ComponentContainer and wires their click listeners. It then applies the ratio currently held by
 * the activity-scoped view model, and aspect-ratio events from the event bus apply later ratios
 * through the same applyAspectRatio path. applyAspectRatio writes the ratio onto the spacer and,
 * when the display is rotated to 90 or 270 degrees, anchors the corner and side buttons
 * differently for 16:9 than for any other ratio. The binding is the shared state: it is set only
 * between onCreateView and onDestroyView, and applyAspectRatio changes nothing while it is null.
 */
package app.ui

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.d_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ads.container.ViewModelLazy
import app.aspectratio.AspectRatioHolder
import app.aspectratio.AspectRatioSelectedEvent
import app.camera.MediaType
import app.container.ComponentContainer
import app.events.EventBusHelper
import app.media2.WhatsNewViewModel
import app.moderation.SocialActionHandler
import app.journal.ActionClickListener
import app.journal.ClickAction
import app.whitelist.DebouncedClickListener
import app.network.NavigationController
import app.network.ViewFinder
import app.remoteconfig.RemoteConfig
import app.result.ActivityResultEvent
import app.result.OverlaySwitchEvent
import app.wrapper.Subscribe
import app.wrapper.EventBus

class AspectRatioFragment : BaseHiltDialogFragment() {
    /**
     * Must be assigned before onCreateView runs, because that method passes it to
     * NavigationController; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var remoteConfig: RemoteConfig
    /**
     * View references bundled by onCreateView and cleared in onDestroyView.
     */
    private var binding: ComponentContainer? = null
    /**
     * Arguments follow the order store, factory, extras (sources 0, 2, 1), all taken from the
     * hosting activity, so the view model lives in the activity's store rather than this
     * fragment's. Reading value before the fragment is attached throws, since each source calls
     * requireActivity.
     */
    val viewModel = ViewModelLazy(
        WhatsNewViewModel::class,
        ActivityViewModelSource(this, 0),
        ActivityViewModelSource(this, 2),
        ActivityViewModelSource(this, 1)
    )
    val retainState: Boolean = true

    /**
     * Takes a ratio string such as "16:9". A null or blank ratio leaves the layout untouched, and
     * so do a missing binding or spacer params that are not d_2. At rotation 0 or 2 only the
     * spacer's params change, and the buttons keep their anchors.
     */
    fun applyAspectRatio(theState: String?) {
        val obj = binding
        if (obj != null) {
            val space = obj.ratioSpace as Space
            val layoutParams = space.layoutParams
            val layoutParams2 = layoutParams as? d_2
            if (layoutParams2 != null && theState != null && !theState.isBlank()) {
                val context = (obj.root as ConstraintLayout).context
                // Reassigning layoutParams afterwards is what makes the view request a new layout
                // with the changed value; editing the object in place alone would not.
                layoutParams2.G = theState
                space.layoutParams = layoutParams2
                val intValue: Int
                // Context.getDisplay exists from API 30, so older versions go through the
                // activity's WindowManager. With no activity or display the rotation falls back to
                // 0, which skips the button re-anchoring.
                if (Build.VERSION.SDK_INT < 30) {
                    val windowManager = activity?.windowManager
                    val defaultDisplay = windowManager?.defaultDisplay
                    intValue = defaultDisplay?.rotation ?: 0
                } else {
                    val display = context.display
                    intValue = display?.rotation ?: 0
                }
                // In landscape the icon constraints depend on the chosen ratio
                if (intValue == 1 || intValue == 3) {
                    // The two branches mirror each other: 16:9 sets f, g, i and l to -1 and points
                    // e, h and k at a sibling's id, while the other branch does the reverse and
                    // zeroes the margin. Switching ratio in landscape therefore never leaves
                    // fields from the previous branch in place.
                    if (theState == "16:9") {
                        val current = this.binding
                        if (current != null) {
                            val displayMetrics = (current.root as ConstraintLayout).context.resources.displayMetrics
                            val cornerButton = current.cornerButton as ImageView
                            val layoutParams4 = cornerButton.layoutParams as? d_2
                            if (layoutParams4 != null) {
                                layoutParams4.f = -1
                                layoutParams4.g = -1
                                layoutParams4.i = -1
                                layoutParams4.l = -1
                                val frameButton = current.frameButton as FrameLayout
                                layoutParams4.e = frameButton.id
                                layoutParams4.h = frameButton.id
                                layoutParams4.k = frameButton.id
                                // Unit 1 is density-independent pixels, so 24 dp becomes 48 px at
                                // density 2.0 and 72 px at density 3.0.
                                layoutParams4.bottomMargin = TypedValue.applyDimension(1, 24f, displayMetrics).toInt()
                                cornerButton.layoutParams = layoutParams4
                            }
                            val sideButton = current.sideButton as ImageView
                            val layoutParams6 = sideButton.layoutParams as? d_2
                            if (layoutParams6 != null) {
                                layoutParams6.f = -1
                                layoutParams6.g = -1
                                layoutParams6.i = -1
                                layoutParams6.l = -1
                                val actionButton = current.actionButton as FloatingActionButton
                                layoutParams6.e = actionButton.id
                                layoutParams6.h = actionButton.id
                                layoutParams6.k = actionButton.id
                                layoutParams6.bottomMargin = TypedValue.applyDimension(1, 24f, displayMetrics).toInt()
                                sideButton.layoutParams = layoutParams6
                            }
                        }
                    } else {
                        val current = this.binding
                        if (current != null) {
                            val cornerButton = current.cornerButton as ImageView
                            val layoutParams4 = cornerButton.layoutParams as? d_2
                            val ratioSpace = current.ratioSpace as Space
                            if (layoutParams4 != null) {
                                val frameButton = current.frameButton as FrameLayout
                                layoutParams4.f = frameButton.id
                                layoutParams4.g = ratioSpace.id
                                layoutParams4.i = frameButton.id
                                layoutParams4.l = frameButton.id
                                layoutParams4.e = -1
                                layoutParams4.h = -1
                                layoutParams4.k = -1
                                layoutParams4.bottomMargin = 0
                                cornerButton.layoutParams = layoutParams4
                            }
                            val sideButton = current.sideButton as ImageView
                            val layoutParams6 = sideButton.layoutParams as? d_2
                            if (layoutParams6 != null) {
                                layoutParams6.f = ratioSpace.id
                                val actionButton = current.actionButton as FloatingActionButton
                                layoutParams6.g = actionButton.id
                                layoutParams6.i = actionButton.id
                                layoutParams6.l = actionButton.id
                                layoutParams6.e = -1
                                layoutParams6.h = -1
                                layoutParams6.k = -1
                                layoutParams6.bottomMargin = 0
                                sideButton.layoutParams = layoutParams6
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the ratio of the item carried by the holder; like every handler here, it is only
     * delivered while the fragment is registered between onStart and onStop.
     */
    @Subscribe
    fun onAspectRatioApply(holder: AspectRatioHolder) {
        applyAspectRatio(holder.item.aspectRatio.ratio())
    }

    /**
     * Applies the ratio carried by the event through the same path as onAspectRatioApply.
     */
    @Subscribe
    fun onAspectRatioCancel(event: AspectRatioSelectedEvent) {
        applyAspectRatio(event.aspectRatio.ratio())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each lookup first stores its id in id, so the exception at the end names the first view
        // that could not be found, and the lookups after it are skipped.
        val view = inflater.inflate(2131558578, container, false)
        var id = 2131362042
        val space = ViewFinder.findChildViewById(2131362042, view) as Space?
        if (space != null) {
            id = 2131362384
            val sideButton = ViewFinder.findChildViewById(2131362384, view) as ImageView?
            if (sideButton != null) {
                val root = view as ConstraintLayout
                id = 2131362397
                val frameButton = ViewFinder.findChildViewById(2131362397, view) as FrameLayout?
                if (frameButton != null) {
                    id = 2131362729
                    val actionButton = ViewFinder.findChildViewById(2131362729, view) as FloatingActionButton?
                    if (actionButton != null) {
                        id = 2131363117
                        val cornerButton = ViewFinder.findChildViewById(2131363117, view) as ImageView?
                        if (cornerButton != null) {
                            val componentContainer =
                                ComponentContainer(root, space, sideButton, frameButton, actionButton, cornerButton)
                            // The binding is stored before the listeners and the first
                            // applyAspectRatio call, because applyAspectRatio returns early while
                            // binding is null.
                            this.binding = componentContainer
                            frameButton.setOnClickListener(ActionClickListener(componentContainer, 19))
                            actionButton.setOnClickListener(ActionClickListener(this, 20))
                            // Built once per view from the parent fragment manager and
                            // remoteConfig, and handed only to the side button's handler.
                            val aspectRatioRepository = NavigationController(parentFragmentManager, remoteConfig)
                            val clickAction = ClickAction(9)
                            cornerButton.setOnClickListener(DebouncedClickListener(clickAction))
                            val socialActionHandler = SocialActionHandler(17, this, aspectRatioRepository)
                            sideButton.setOnClickListener(DebouncedClickListener(socialActionHandler))
                            // The view model keeps the aspect ratio as an IndexedValue whose value
                            // is the ratio string; a null holder or value makes the following call
                            // a no-op, leaving the layout as inflated.
                            val value = viewModel.value.cameraState.aspectRatio.getValue() as IndexedValue<*>?
                            applyAspectRatio(value?.value as String?)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // Dropping the binding releases the destroyed view hierarchy and turns any later
        // applyAspectRatio call into a no-op.
        this.binding = null
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: ActivityResultEvent) {
        // Only this result code posts an event; mode 0 is sent for Photo and 1 for any other media
        // type, including a null value.
        if (event.resultCode == 444) {
            val i = if (viewModel.value.cameraState.mediaType.getValue() == MediaType.Photo) 0 else 1
            EventBus.getDefault().post(CameraModeEvent(i))
        }
    }

    @Subscribe
    fun onOverlaySwitch(event: OverlaySwitchEvent) {
        throw NullPointerException()
    }

    override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, the only window in which the @Subscribe handlers
        // are called; onStop unregisters before calling super.
        EventBusHelper.register(this)
    }

    override fun onStop() {
        EventBusHelper.unregister(this)
        super.onStop()
    }

    companion object
}
