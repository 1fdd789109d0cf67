/*
 * Runs one deferred action chosen by kind. Kind 0 passes the key and the posted flag to the
 * holder's tracker. Kind 1 delivers a lifecycle event to a registry at most once. Kind 2 keeps
 * re-posting itself on the view while the swipe behavior's drag helper reports dragging, and
 * otherwise calls the dismiss listener if posted is set. Kind 3 and any other value wrap this
 * runnable in a PostRunnable and hand it to a dispatcher. Both secondary constructors start with
 * posted set to false.
 */
package ads.tasks

import android.view.View
import com.google.android.material.behavior.SwipeDismissBehavior
import lifecycle.EventRegistry
import lifecycle.LifecycleEvent
import views.ViewCompat
import text.font.Dispatcher
import player.PostRunnable
import items.ItemHolder

class ActionRunnable(
    val second: Any?, var posted: Boolean, val first: Any?, val kind: Int
) : Runnable {

    constructor(registry: EventRegistry, event: LifecycleEvent) : this(event, false, registry, 1)

    constructor(holder: ItemHolder, dispatcher: Dispatcher) : this(holder, false, dispatcher, 3)

    override fun run() {
        when (kind) {
            0 -> (second as ViewHolder).tracker.track(first as ItemKey, posted)
            1 -> {
                if (!posted) {
                    (first as EventRegistry).handleEvent(second as LifecycleEvent)
                    // Setting the flag turns later runs of this same instance into no-ops, so the
                    // event is handled only once.
                    posted = true
                }
            }

            2 -> {
                val behavior = second as SwipeDismissBehavior<*>
                val dragHelper = behavior.a
                val target = first as View
                if (dragHelper != null && dragHelper.isDragging()) {
                    val weakViews = ViewCompat.weakViews
                    // Re-posts this same instance for the next animation frame, so the drag check
                    // repeats until dragging stops.
                    target.postOnAnimation(this)
                } else if (posted) {
                    val listener = behavior.b
                    if (listener != null) {
                        listener.onDismiss(target)
                    }
                }
            }

            else -> {
                // Kind 3, from the holder constructor, and any other kind reach this branch.
                val task = PostRunnable(this, 11)
                (first as Dispatcher).execute(task)
            }
        }
    }
}
