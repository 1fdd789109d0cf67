/*
 * Defers a call to one of two Z_2.a overloads with the owner, a time, a flag and an ra_2 handler.
 * The kind decides how callback is cast, and that cast selects the overload.
 */
package app.tasks;

import android.app.Activity;
import android.view.KeyEvent;

import com.inmobi.media.Ba_2;
import com.inmobi.media.Z_2;
import com.inmobi.media.ra_2;

public final class ViewDispatchTask implements Runnable {
    public final ra_2 handler;
    public final boolean flag;
    public final long time;
    public final KeyEvent.Callback callback;
    public final int kind;
    public final Z_2 owner;

    public ViewDispatchTask(Z_2 owner, KeyEvent.Callback callback, long j, boolean z, ra_2 handler, int i) {
        this.kind = i;
        this.owner = owner;
        this.callback = callback;
        this.time = j;
        this.flag = z;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 needs callback to be a Ba_2 and any other kind needs an Activity; a mismatch
            // throws ClassCastException when run.
            case 0:
                Z_2.a(this.owner, (Ba_2) this.callback, this.time, this.flag, this.handler);
                return;
            default:
                Z_2.a(this.owner, (Activity) this.callback, this.time, this.flag, this.handler);
                return;
        }
    }
}
