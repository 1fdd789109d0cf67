/*
 * Runs ia_2.b on the stored target when kind is 0, and ia_2.a for any other kind.
 */
package app.tasks;

import com.inmobi.media.ia_2;

public final class StateTask implements Runnable {
    public final ia_2 target;
    public final int kind;

    public StateTask(ia_2 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ia_2.b(this.target);
                return;
            default:
                ia_2.a(this.target);
                return;
        }
    }
}
