/*
 * Defers a no-argument static call on a w5_2 owner, selected by kind: 0 runs b, 1 runs e, 2 runs
 * d, and every other value falls to the default, c.
 */
package app.tasks;

import com.inmobi.media.w5_2;

public final class StateRunnable implements Runnable {

    public final int kind;
    public final w5_2 owner;

    public StateRunnable(w5_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                w5_2.b(this.owner);
                return;
            case 1:
                w5_2.e(this.owner);
                return;
            case 2:
                w5_2.d(this.owner);
                return;
            default:
                w5_2.c(this.owner);
        }
    }
}
