/*
 * Defers a call that passes one string to a D5_2 owner: kind 0 runs D5_2.a, kind 1 runs D5_2.c,
 * and any other kind runs D5_2.b. Each call receives owner and name.
 */
package app.tasks;

import com.inmobi.media.D5_2;

public final class StringRunnable implements Runnable {

    public final int kind;
    public final String name;
    public final D5_2 owner;

    public StringRunnable(D5_2 owner, String name, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                D5_2.a(this.owner, this.name);
                return;
            case 1:
                D5_2.c(this.owner, this.name);
                return;
        }
        D5_2.b(this.owner, this.name);
    }
}
