/*
 * Defers a static call on a tc_2 owner: kind 0 runs tc_2.c, kind 1 runs tc_2.b, and any other
 * value runs tc_2.a. Each call receives the owner as its only argument.
 */
package app.tasks;

import com.inmobi.media.tc_2;

public final class TargetRunnable implements Runnable {

    public final int kind;
    public final tc_2 owner;

    public TargetRunnable(tc_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                tc_2.c(this.owner);
                return;
            case 1:
                tc_2.b(this.owner);
                return;
        }
        tc_2.a(this.owner);
    }
}
