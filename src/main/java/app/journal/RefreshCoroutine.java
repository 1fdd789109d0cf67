package app.journal;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.coroutine2.CoroutineSingletons;
import app.util.ResultKt;
import continuations.Continuation;
import coroutines.ContinuationImpl;
import scopes.CoroutineScope;

/**
 * One-shot coroutine body: it never suspends and just reloads the host's entries.
 */
public final class RefreshCoroutine extends ContinuationImpl implements Function2 {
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
        // Rethrows a failure passed in on resume before doing any work.
        ResultKt.throwIfFailed(result);
        this.host.reloadEntries();
        return Unit.INSTANCE;
    }
}
