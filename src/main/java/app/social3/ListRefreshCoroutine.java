/*
 * A coroutine body run for each paging load-state update of the social activity list. create
 * stores the emitted CombinedLoadStates in result, and invokeSuspend reads it from there. It
 * checks whether the refresh load is still running and, once it is not, asks the adapter for its
 * item count when an adapter exists.
 */
package app.social3;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingDataAdapter;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ListRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocialActivityFragment fragment;
    public Object result;

    public ListRefreshCoroutine(SocialActivityFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ListRefreshCoroutine coroutine = new ListRefreshCoroutine(this.fragment, completion);
        // The emitted load states are kept here because invokeSuspend receives only Unit.
        coroutine.result = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The value must be a CombinedLoadStates; anything else throws ClassCastException.
        return ((ListRefreshCoroutine) create((CombinedLoadStates) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(resumeResult);
        // Only the refresh state counts; append and prepend loading are ignored.
        boolean refreshing = ((CombinedLoadStates) this.result).getRefresh() instanceof LoadState.Loading;
        SocialActivityFragment socialFragment = this.fragment;
        if (!refreshing) {
            PagingDataAdapter pagingAdapter = socialFragment.adapter;
            if (pagingAdapter != null) {
                // The item count is read but not used.
                pagingAdapter.getItemCount();
            }
        }
        return Unit.INSTANCE;
    }
}
