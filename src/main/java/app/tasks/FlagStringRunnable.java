/*
 * Defers a call that passes a boolean and a string to a D5_2 owner. kind 0 runs D5_2.b and every
 * other kind runs D5_2.a, both receiving owner, flag and name in that order.
 */
package app.tasks;

import com.inmobi.media.D5_2;

public final class FlagStringRunnable implements Runnable {

    public final int kind;
    public final boolean flag;
    public final String name;
    public final D5_2 owner;

    public FlagStringRunnable(D5_2 owner, boolean flag, String name, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                D5_2.b(this.owner, this.flag, this.name);
                return;
        }
        D5_2.a(this.owner, this.flag, this.name);
    }
}
