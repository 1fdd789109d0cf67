/*
 * When run, hands a C0_2 owner and a WeakReference to A0_2.b for kind 0 or to A0_2.a otherwise.
 * The reference is passed as is, so the task holds its referent only weakly.
 */
package app.tasks;

import com.inmobi.media.A0_2;
import com.inmobi.media.C0_2;

import java.lang.ref.WeakReference;

public final class WeakRefTask implements Runnable {
    public final WeakReference reference;
    public final int kind;
    public final C0_2 owner;

    public WeakRefTask(C0_2 owner, WeakReference weakReference, int i) {
        this.kind = i;
        this.owner = owner;
        this.reference = weakReference;
    }

    @Override
    public final void run() {
        int i = this.kind;
        WeakReference weakReference = this.reference;
        C0_2 target = this.owner;
        switch (i) {
            case 0:
                A0_2.b(target, weakReference);
                return;
            default:
                A0_2.a(target, weakReference);
                return;
        }
    }
}
