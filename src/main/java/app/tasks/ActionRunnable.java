/*
 * Defers one of three static calls on a D5_2 owner until this Runnable is executed. kind 0 runs
 * D5_2.b, kind 1 runs D5_2.c, and any other value falls to D5_2.a.
 */
package app.tasks;

import com.inmobi.media.D5_2;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final D5_2 owner;

    public ActionRunnable(D5_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                D5_2.b(this.owner);
                return;
            case 1:
                D5_2.c(this.owner);
                return;
            default:
                D5_2.a(this.owner);
        }
    }
}
