/*
 * Listens for views added to or removed from a ViewGroup and acts according to which constructor
 * built it. For a splash activity, it detaches itself from the decor view once the splash view
 * appears. For a ChipGroup, it keeps the group's state tracker in sync with the chips it contains:
 * it registers ids and checked state on add, clears them on remove, and forwards events to the
 * delegate.
 */
package app.ui2

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.graphics.Rect
import android.window.SplashScreenView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import listeners.InternalCheckedListener
import mobi.cylerix.photoweather.presentation.ui.activities.MainActivity

// Kind 0 waits for the splash screen view of an activity, kind 1 tracks the chips of a ChipGroup
// and passes every event on to the delegate listener.
class HierarchyChangeRelay : ViewGroup.OnHierarchyChangeListener {

    /**
     * Set only by the constructors: 0 for the splash activity, 1 for a ChipGroup.
     */
    @JvmField
    val kind: Int

    /**
     * The ChipGroup constructor leaves this null, so forwarding is skipped until something assigns
     * it.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Cast back to MainActivity or ChipGroup according to kind.
     */
    @JvmField
    val host: KeyEvent.Callback

    constructor(delegate: SplashActivityDelegate, host: MainActivity) {
        kind = 0
        this.delegate = delegate
        this.host = host
    }

    constructor(host: ChipGroup) {
        kind = 1
        this.host = host
    }

    override fun onChildViewAdded(parent: View, child: View) {
        when (kind) {
            1 -> {
                val group = host as ChipGroup
                if (parent == group && child is Chip) {
                    // A chip without an id (-1) gets a generated one, because the tracker's map is
                    // keyed by view id.
                    if (child.id == -1) {
                        child.id = View.generateViewId()
                    }
                    // Registers the chip by id in the group's tracker. A chip that is already
                    // checked is also passed to check so the tracker records it.
                    val stateTracker = group.h
                    (stateTracker.checkables as HashMap<Int, Chip>).put(child.id, child)
                    if (child.isChecked) {
                        stateTracker.check(child)
                    }
                    // The internal listener keeps the tracker informed of later check changes.
                    child.setInternalOnCheckedChangeListener(InternalCheckedListener(stateTracker, 9))
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewAdded(parent, child)
            }
            else -> {
                // Only a SplashScreenView child triggers work. After it, the listener removes
                // itself from the decor view, so later children are ignored.
                if (child is SplashScreenView) {
                    val splashScreenView = child
                    val insets = WindowInsets.Builder().build()
                    val rect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
                    if (insets === splashScreenView.getRootView().computeSystemWindowInsets(insets, rect)) {
                        rect.isEmpty
                    }
                    ((host as MainActivity).getWindow().getDecorView() as ViewGroup).setOnHierarchyChangeListener(null)
                }
                return
            }
        }
    }

    /**
     * For a ChipGroup, this undoes the add: it removes the chip's internal listener and drops its
     * id from both the checkables map and the checked set. The event then reaches the delegate
     * whatever the child is.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        when (kind) {
            1 -> {
                val group = host as ChipGroup
                if (parent == group && child is Chip) {
                    val stateTracker = group.h
                    child.setInternalOnCheckedChangeListener(null)
                    (stateTracker.checkables as HashMap<Int, Chip>).remove(child.id)
                    (stateTracker.checkedIds as HashSet<Int>).remove(child.id)
                }
                (delegate as ViewGroup.OnHierarchyChangeListener?)?.onChildViewRemoved(parent, child)
            }
            else -> {}
        }
    }

    /**
     * Does nothing for either kind.
     */
    private fun onChildChanged(parent: View, child: View) {
        when (kind) {
            1 -> {}
            else -> {}
        }
    }
}
