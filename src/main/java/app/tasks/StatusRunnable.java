/*
 * Defers reporting an InMobiAdRequestStatus to a tc_2 owner. kind 0 calls tc_2.b and any other
 * kind calls tc_2.a, each receiving the owner and the stored status.
 */
package app.tasks;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.tc_2;

public final class StatusRunnable implements Runnable {

    public final int kind;
    public final tc_2 owner;
    public final InMobiAdRequestStatus status;

    public StatusRunnable(tc_2 owner, InMobiAdRequestStatus status, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                tc_2.b(this.owner, this.status);
                return;
        }
        tc_2.a(this.owner, this.status);
    }
}
