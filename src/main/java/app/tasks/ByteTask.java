/*
 * Defers a one-byte code to a static handler. Kind 0 passes target and code to fc_2.a, and every
 * other kind passes them to l0.a. The target must match the cast for its kind, or run throws
 * ClassCastException.
 */
package app.tasks;

import com.inmobi.media.fc_2;
import com.inmobi.media.m0_2;

public final class ByteTask implements Runnable {
    public final byte code;
    public final Object target;
    public final int kind;

    public ByteTask(Object obj, byte code, int i) {
        this.kind = i;
        this.target = obj;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                fc_2.a((fc_2) this.target, this.code);
                return;
            default:
                com.inmobi.media.l0.a((m0_2) this.target, this.code);
                return;
        }
    }
}
