/*
 * Captures a string key, a flag, an L4_2 and a J1_2, so a later run can pass them unchanged to
 * f2_2.b when kind is 0, or to f2_2.a otherwise.
 */
package app.tasks;

import com.inmobi.media.J1_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.f2_2;

public final class ConfigTask implements Runnable {
    public final L4_2 settings;
    public final J1_2 callback;
    public final boolean flag;
    public final String key;
    public final int kind;

    public ConfigTask(String str, boolean z, L4_2 settings, J1_2 callback, int i) {
        this.kind = i;
        this.key = str;
        this.flag = z;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.key;
        boolean z = this.flag;
        L4_2 settings = this.settings;
        J1_2 callback = this.callback;
        switch (i) {
            case 0:
                f2_2.b(str, z, settings, callback);
                return;
            // The same four arguments go to a; only the chosen method differs by kind.
            default:
                f2_2.a(str, z, settings, callback);
                return;
        }
    }
}
