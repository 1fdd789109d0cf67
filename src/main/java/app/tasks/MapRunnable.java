/*
 * Defers passing a Map to a tc_2 owner. kind 0 calls tc_2.a and every other kind calls tc_2.b,
 * each receiving the owner and the stored map reference.
 */
package app.tasks;

import com.inmobi.media.tc_2;

import java.util.Map;

public final class MapRunnable implements Runnable {

    public final int kind;
    public final Map map;
    public final tc_2 owner;

    public MapRunnable(tc_2 owner, Map map, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.map = map;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                tc_2.a(this.owner, this.map);
                return;
        }
        tc_2.b(this.owner, this.map);
    }
}
