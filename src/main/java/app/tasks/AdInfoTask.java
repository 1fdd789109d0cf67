/*
 * Defers one of two static calls on d8 behind a Runnable, passing the stored owner and AdMetaInfo
 * unchanged. The kind fixed at construction picks the call.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.d8;

public final class AdInfoTask implements Runnable {
    public final AdMetaInfo adMetaInfo;
    public final int kind;
    public final d8 owner;

    public AdInfoTask(d8 owner, AdMetaInfo adMetaInfo, int i) {
        this.kind = i;
        this.owner = owner;
        this.adMetaInfo = adMetaInfo;
    }

    @Override
    public final void run() {
        int i = this.kind;
        d8 target = this.owner;
        AdMetaInfo adMetaInfo = this.adMetaInfo;
        switch (i) {
            case 0:
                d8.x(target, adMetaInfo);
                return;
            // Any kind other than 0, not only 1, routes to y.
            default:
                d8.y(target, adMetaInfo);
                return;
        }
    }
}
