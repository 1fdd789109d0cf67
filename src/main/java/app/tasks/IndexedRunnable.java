/*
 * Defers a no-argument static call on a w1_2 owner, selected by kind: 0 runs f, 1 runs g, 2 runs
 * e, 3 runs c, and any other value runs d. The owner is fixed at construction.
 */
package app.tasks;

import com.inmobi.media.w1_2;

public final class IndexedRunnable implements Runnable {

    public final int kind;
    public final w1_2 owner;

    public IndexedRunnable(w1_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                w1_2.f(this.owner);
                return;
            case 1:
                w1_2.g(this.owner);
                return;
            case 2:
                w1_2.e(this.owner);
                return;
            case 3:
                w1_2.c(this.owner);
                return;
        }
        w1_2.d(this.owner);
    }
}
