/*
 * Runs one deferred error report, either to k5_2.a or to an ErrorDispatcher. Kind is set by the
 * constructor used, not by the caller. The two shapes share fields: source holds a String or an
 * ErrorTarget, and detail holds a String or a RuntimeException, so detail is typed Serializable, a
 * type both satisfy.
 */
package app.tasks;

import com.inmobi.media.k5_2;

import errors.ErrorDispatcher;
import errors.ErrorTarget;

import java.io.Serializable;

public final class ErrorReportTask implements Runnable {
    public final Object owner;
    public final long time;
    public final Serializable detail;
    public final int code;
    public final Object source;
    public final int kind;

    /**
     * Sets kind 1, which run treats as the dispatcher path with an ErrorTarget source and
     * exception detail.
     */
    public ErrorReportTask(ErrorDispatcher dispatcher, ErrorTarget errorTarget, long j, int i, RuntimeException runtimeException) {
        this.kind = 1;
        this.owner = dispatcher;
        this.source = errorTarget;
        this.time = j;
        this.code = i;
        this.detail = runtimeException;
    }

    /**
     * Sets kind 0: source and detail are both Strings, later cast back for k5_2.a.
     */
    public ErrorReportTask(k5_2 reporter, long j, String str, int i, String str2) {
        this.kind = 0;
        this.owner = reporter;
        this.time = j;
        this.source = str;
        this.code = i;
        this.detail = str2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Serializable serializable = this.detail;
        Object obj = this.owner;
        switch (i) {
            case 0:
                k5_2.a((k5_2) obj, this.time, (String) this.source, this.code, (String) serializable);
                return;
            default:
                ((ErrorDispatcher) obj).dispatchError((ErrorTarget) this.source, this.time, this.code, (RuntimeException) serializable);
                return;
        }
    }
}
