package app.ui

import app.badges.DeferredAction
import androidx.lifecycle.withStarted

// Runs the action as soon as the fragment is at least started.
suspend fun EditorFragment.waitUntilStarted(action: DeferredAction) {
    val lifecycle = this.lifecycle
    // The action runs immediately if already started, otherwise once the lifecycle reaches
    // started.
    lifecycle.withStarted { action.invoke() }
}
