/*
 * Coroutine body that asks the host JournalFragment to reload its entries. create copies the host
 * into a new instance tied to the given continuation, and invoke builds one and runs invokeSuspend
 * with Unit straight away.
 */
package app.journal;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JournalFragment host;

    public RefreshCoroutine(JournalFragment journalFragment, Continuation continuation) {
        super(2, continuation);
        this.host = journalFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RefreshCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RefreshCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Runs straight through without suspending, and because a failed incoming result is
        // rethrown above, reloadEntries is skipped in that case.
        this.host.reloadEntries();
        return Unit.INSTANCE;
    }
}
