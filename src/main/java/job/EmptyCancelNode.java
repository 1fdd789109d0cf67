/*
 * Completion handler whose invoke casts its argument to Throwable, hands it to onCancel and
 * returns Unit.
 */
package job;

import kotlin.Unit;

public final class EmptyCancelNode extends CancelHandler {
    @Override
    public final Object invoke(Object obj) {
        onCancel((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final void onCancel(Throwable th) {
        throw null;
    }
}
