/*
 * Defers one of two five-argument calls behind a Runnable. Kind 0 calls f2_2.a with a String, a
 * Map, the flag, an L4_2 and a J1_2. Any other kind calls MaxFullscreenAdImpl.b.c with a b
 * instance, a MaxAd, the flag, a t2_2 and a MaxError.
 */
package app.tasks;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.t2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.inmobi.media.J1_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.f2_2;

import java.util.Map;

public final class MultiArgTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object listener;
    public final Object detail;
    public final boolean flag;

    /**
     * The boolean is last here, although run passes it third in both calls.
     */
    public MultiArgTask(int i, Object obj, Object obj2, Object obj3, Object obj4, boolean z) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.flag = z;
        this.listener = obj3;
        this.detail = obj4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                f2_2.a((String) this.target, (Map) this.payload, this.flag, (L4_2) this.listener, (J1_2) this.detail);
                return;
            default:
                MaxFullscreenAdImpl.b.c((MaxFullscreenAdImpl.b) this.target, (MaxAd) this.payload, this.flag, (t2_2) this.listener, (MaxError) this.detail);
                return;
        }
    }
}
