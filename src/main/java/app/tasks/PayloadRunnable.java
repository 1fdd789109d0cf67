/*
 * Defers a call that hands a Ba_2 payload to a C0_2 owner. kind 0 runs C0_2.c and any other kind
 * runs C0_2.b, both receiving owner and then payload.
 */
package app.tasks;

import com.inmobi.media.Ba_2;
import com.inmobi.media.C0_2;

public final class PayloadRunnable implements Runnable {

    public final int kind;
    public final Ba_2 payload;
    public final C0_2 owner;

    public PayloadRunnable(C0_2 owner, Ba_2 payload, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                C0_2.c(this.owner, this.payload);
                return;
        }
        C0_2.b(this.owner, this.payload);
    }
}
