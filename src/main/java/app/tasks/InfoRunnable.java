/*
 * Defers delivery of an AdMetaInfo to a y5_2 owner. kind 0 calls y5_2.B and every other kind calls
 * y5_2.y, each receiving the owner and the stored info.
 */
package app.tasks;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.y5_2;

public final class InfoRunnable implements Runnable {

    public final int kind;
    public final AdMetaInfo info;
    public final y5_2 owner;

    public InfoRunnable(y5_2 owner, AdMetaInfo info, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                y5_2.B(this.owner, this.info);
                return;
        }
        y5_2.y(this.owner, this.info);
    }
}
