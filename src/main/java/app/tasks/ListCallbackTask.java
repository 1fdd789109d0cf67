/*
 * Adapts a ResultListListener callback. When a status and list arrive, it passes them, together
 * with its stored ca_2 owner and X9_2 request, to ca_2.a for kind 0 or ca_2.b otherwise.
 */
package app.tasks;

import com.inmobi.media.X9_2;
import com.inmobi.media.ca_2;

import java.util.List;

import results.ResultListListener;
import results.ResultStatus;

public final class ListCallbackTask implements ResultListListener {
    public final X9_2 request;
    public final int kind;
    public final ca_2 owner;

    public ListCallbackTask(ca_2 owner, X9_2 request, int i) {
        this.kind = i;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onResult(ResultStatus status, List list) {
        switch (this.kind) {
            case 0:
                ca_2.a(this.owner, this.request, status, list);
                return;
            // Any kind other than 0 uses b.
            default:
                ca_2.b(this.owner, this.request, status, list);
                return;
        }
    }
}
