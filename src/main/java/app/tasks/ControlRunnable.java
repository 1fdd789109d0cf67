/*
 * Runs one of three static y5_2 methods on the stored owner when executed. kind 0 selects z, kind
 * 1 selects A, and every other kind falls through to x.
 */
package app.tasks;

import com.inmobi.media.y5_2;

public final class ControlRunnable implements Runnable {

    public final int kind;
    public final y5_2 owner;

    public ControlRunnable(y5_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                y5_2.z(this.owner);
                return;
            case 1:
                y5_2.A(this.owner);
                return;
        }
        y5_2.x(this.owner);
    }
}
