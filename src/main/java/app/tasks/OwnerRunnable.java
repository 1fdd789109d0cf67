/*
 * Defers a static call on a Ba_2 owner: kind 0 runs Ba_2.b and every other value runs Ba_2.a. The
 * constructor takes kind before owner.
 */
package app.tasks;

import com.inmobi.media.Ba_2;

public final class OwnerRunnable implements Runnable {

    public final int kind;
    public final Ba_2 owner;

    public OwnerRunnable(int kind, Ba_2 owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Ba_2.b(this.owner);
                return;
        }
        Ba_2.a(this.owner);
    }
}
