/*
 * Defers a call that passes two strings to a D5_2 owner. kinds 0 to 3 select D5_2.a, c, d and e,
 * and every other value falls to D5_2.b. Each call receives owner, name and value in that order,
 * so swapping the two strings at construction swaps them at the call.
 */
package app.tasks;

import com.inmobi.media.D5_2;

public final class StringPairRunnable implements Runnable {

    public final int kind;
    public final String name;
    public final String value;
    public final D5_2 owner;

    public StringPairRunnable(D5_2 owner, String name, String value, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                D5_2.a(this.owner, this.name, this.value);
                return;
            case 1:
                D5_2.c(this.owner, this.name, this.value);
                return;
            case 2:
                D5_2.d(this.owner, this.name, this.value);
                return;
            case 3:
                D5_2.e(this.owner, this.name, this.value);
                return;
        }
        D5_2.b(this.owner, this.name, this.value);
    }
}
