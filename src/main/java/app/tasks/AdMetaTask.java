/*
 * Holds an o1_2 owner and an AdMetaInfo until run, then hands both to o1_2.a when kind is 0, or to
 * o1_2.b for any other kind.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.o1_2;

public final class AdMetaTask implements Runnable {
    public final AdMetaInfo adMetaInfo;
    public final int kind;
    public final o1_2 owner;

    public AdMetaTask(o1_2 owner, AdMetaInfo adMetaInfo, int i) {
        this.kind = i;
        this.owner = owner;
        this.adMetaInfo = adMetaInfo;
    }

    @Override
    public final void run() {
        int i = this.kind;
        o1_2 target = this.owner;
        AdMetaInfo adMetaInfo = this.adMetaInfo;
        switch (i) {
            case 0:
                o1_2.a(target, adMetaInfo);
                return;
            // Unrecognised kinds are not rejected; they fall through to b.
            default:
                o1_2.b(target, adMetaInfo);
                return;
        }
    }
}
