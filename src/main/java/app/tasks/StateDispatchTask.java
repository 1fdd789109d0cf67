/*
 * Wraps a b7_2 target, so a later run calls b7_2.b for kind 0, b7_2.d for kind 1, and b7_2.a for
 * any other kind.
 */
package app.tasks;

import com.inmobi.media.b7_2;

public final class StateDispatchTask implements Runnable {
    public final b7_2 target;
    public final int kind;

    public StateDispatchTask(b7_2 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                b7_2.b(this.target);
                return;
            case 1:
                b7_2.d(this.target);
                return;
            default:
                b7_2.a(this.target);
                return;
        }
    }
}
