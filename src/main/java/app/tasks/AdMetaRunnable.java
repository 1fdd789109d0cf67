/*
 * Packs a B1_2 owner and an AdMetaInfo into a Runnable, so a later run hands both to B1_2.z or
 * B1_2.x. The kind given at construction chooses which.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.B1_2;

public final class AdMetaRunnable implements Runnable {
    public final AdMetaInfo adMetaInfo;
    public final int kind;
    public final B1_2 owner;

    public AdMetaRunnable(B1_2 owner, AdMetaInfo adMetaInfo, int i) {
        this.kind = i;
        this.owner = owner;
        this.adMetaInfo = adMetaInfo;
    }

    @Override
    public final void run() {
        int i = this.kind;
        B1_2 target = this.owner;
        AdMetaInfo adMetaInfo = this.adMetaInfo;
        switch (i) {
            case 0:
                B1_2.z(target, adMetaInfo);
                return;
            // Every kind except 0 lands here and calls x.
            default:
                B1_2.x(target, adMetaInfo);
                return;
        }
    }
}
