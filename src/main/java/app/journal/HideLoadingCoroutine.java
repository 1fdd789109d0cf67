/*
 * Coroutine body that hides the host JournalFragment's loading overlay and progress bar. create
 * copies the host into a fresh instance tied to the given continuation, and invoke builds one and
 * runs invokeSuspend with Unit. invokeSuspend never suspends: it rethrows a failed result and then
 * returns Unit.
 */
package app.journal;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.network.NetworkClient;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class HideLoadingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JournalFragment host;

    public HideLoadingCoroutine(JournalFragment journalFragment, Continuation continuation) {
        super(2, continuation);
        this.host = journalFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HideLoadingCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HideLoadingCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        JournalFragment journalFragment = this.host;
        // binding is read again before each view, and a null binding leaves that view untouched; 8
        // is View.GONE, which also removes the view from layout.
        NetworkClient binding = journalFragment.binding;
        if (binding != null) {
            ((FrameLayout) binding.loadingOverlay).setVisibility(8);
        }
        NetworkClient currentBinding = journalFragment.binding;
        if (currentBinding != null) {
            ((ProgressBar) currentBinding.progressBar).setVisibility(8);
        }
        return Unit.INSTANCE;
    }
}
