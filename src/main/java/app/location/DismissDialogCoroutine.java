/*
 * A one-shot coroutine body that dismisses the place editor dialog without suspending. It uses
 * dismissAllowingStateLoss, which still dismisses after the host has saved its state rather than
 * throwing as a plain dismiss would.
 */
package app.location;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DismissDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaceEditorDialog fragment;

    public DismissDialogCoroutine(PlaceEditorDialog dialog, Continuation completion) {
        super(2, completion);
        this.fragment = dialog;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DismissDialogCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs a fresh copy immediately; the scope is not used.
        return ((DismissDialogCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result, so a failure skips the dismissal.
        ResultKt.throwOnFailure(result);
        this.fragment.dismissAllowingStateLoss();
        return Unit.INSTANCE;
    }
}
