/*
 * Runs one of three static d8 methods on a stored target: kind 0 calls B, kind 1 calls C, and any
 * other kind calls z.
 */
package app.tasks;

import com.inmobi.media.d8;

public final class ServiceTask implements Runnable {
    public final d8 target;
    public final int kind;

    public ServiceTask(d8 target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                d8.B(this.target);
                return;
            case 1:
                d8.C(this.target);
                return;
            default:
                d8.z(this.target);
                return;
        }
    }
}
