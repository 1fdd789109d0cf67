/*
 * Defers a call on a C0_2 owner: kind 0 runs C0_2.d, kind 1 runs v0_2.b, and any other kind runs
 * v0_2.a. Each call receives only the owner.
 */
package app.tasks;

import com.inmobi.media.C0_2;
import com.inmobi.media.v0_2;

public final class ModeRunnable implements Runnable {

    public final int kind;
    public final C0_2 owner;

    public ModeRunnable(C0_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                C0_2.d(this.owner);
                return;
            case 1:
                v0_2.b(this.owner);
                return;
        }
        v0_2.a(this.owner);
    }
}
