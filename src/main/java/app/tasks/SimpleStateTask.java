/*
 * Defers a call on an s8_2 target: kind 0 runs s8_2.b and every other kind runs s8_2.a, with no
 * other state kept.
 */
package app.tasks;

import com.inmobi.media.s8_2;

public final class SimpleStateTask implements Runnable {
    public final s8_2 target;
    public final int kind;

    public SimpleStateTask(s8_2 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                s8_2.b(this.target);
                return;
            default:
                s8_2.a(this.target);
                return;
        }
    }
}
