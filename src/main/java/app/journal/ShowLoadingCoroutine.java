/*
 * Coroutine body that makes the host JournalFragment's loading overlay and progress bar visible,
 * the reverse of HideLoadingCoroutine. create copies the host into a new instance tied to the
 * given continuation, and invoke builds one and runs invokeSuspend with Unit. The body never
 * suspends and returns Unit after rethrowing any failed result.
 */
package app.journal;

import android.view.View;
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

public final class ShowLoadingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JournalFragment host;

    public ShowLoadingCoroutine(JournalFragment journalFragment, Continuation continuation) {
        super(2, continuation);
        this.host = journalFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShowLoadingCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ShowLoadingCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        JournalFragment journalFragment = this.host;
        Object progressBar = null;
        NetworkClient binding = journalFragment.binding;
        // Each view is fetched through a fresh read of binding and stays null when binding is
        // null, so a missing binding skips that view.
        Object overlay = binding != null ? (FrameLayout) binding.loadingOverlay : null;
        if (overlay != null) {
            ((View) overlay).setVisibility(0);
        }
        NetworkClient currentBinding = journalFragment.binding;
        if (currentBinding != null) {
            progressBar = (ProgressBar) currentBinding.progressBar;
        }
        // 0 is View.VISIBLE; the progress bar is shown after the overlay.
        if (progressBar != null) {
            ((View) progressBar).setVisibility(0);
        }
        return Unit.INSTANCE;
    }
}
