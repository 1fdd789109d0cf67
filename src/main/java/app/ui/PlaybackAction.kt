/*
 * Runs one of two EditorFragment actions by kind. Kind 0 posts a sticky navigation event. Any
 * other kind rewinds playback to the start, runs a view action on the overlay view and restarts
 * the media player from zero.
 */
package app.ui

import app.actions.ViewAction
import app.events.NavigateEvent
import app.util.ViewEffects
import app.wrapper.EventBus

class PlaybackAction(
    private val owner: EditorFragment,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Posting is skipped once the fragment is detached or its state is saved, so no
                // navigation starts after that point.
                if (owner.isAdded && !owner.isStateSaved()) {
                    EventBus.getDefault().postSticky(NavigateEvent(0, 2))
                }
            }
            else -> {
                owner.dataViewModel.playerState.position = 0
                val manager = owner.overlayManager
                val view = manager.getOverlayView()
                if (view != null) {
                    ViewEffects.runOnView(view, ViewAction(20))
                }
                val player = owner.mergeManager.mediaPlayer
                if (player != null) {
                    player.seekTo(0)
                    player.start()
                }
            }
        }
    }
}
