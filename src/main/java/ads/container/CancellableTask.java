package ads.container;

import androidx.fragment.app.w_2;
import app.cue.bundle.Cancellable;
import app.map.WhenAllContinuation;

/**
 * Runs a cancellation action at most once. Threads waiting on the object
 * are notified once the action has finished.
 */
public final class CancellableTask {
    /**
     * Whether or not the task has already been cancelled
     */
    public boolean cancelled;
    /**
     * Whether or not the task is currently being performed
     */
    public boolean running;
    /**
     * A {@link WhenAllContinuation} that holds the cancellation action
     */
    public Object holder;

    public CancellableTask() {

    }

    /**
     * Perform the cancellation
     */
    public void execute() {
        // The flags are set under the lock so that only the first caller ever runs the action;
        // later calls return at once, even while the first one is still running.
        WhenAllContinuation cancellable;
        // Store a reference to the task
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            running = true;
            cancellable = (WhenAllContinuation) this.holder;
        }
        // The action itself runs outside the lock so waiters and other callers are not blocked by
        // it.
        try {
            // If the holder has a task, run it
            if (cancellable != null) {
                w_2 runnable = (w_2) cancellable.action;
                if (runnable != null) {
                    runnable.run();
                } else {
                    ((Cancellable) cancellable.task).cancel();
                    ((Runnable) cancellable.afterCancel).run();
                }
            }
        } finally {
            // The finally block clears running and wakes waiters even when the action throws.
            synchronized (this) {
                running = false;
                notifyAll();
            }
        }

    }
}
