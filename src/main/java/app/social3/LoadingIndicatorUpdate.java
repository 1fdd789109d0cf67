/*
 * Updates the badge detail screen on each paging load-state change. The swipe-refresh spinner
 * shows whether the refresh load is running, and loadingView is shown only when refresh has
 * finished and there is no adapter or the adapter is empty. create stores the emitted load states,
 * and invokeSuspend reads them.
 */
package app.social3;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingDataAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import request.BadgeDetailBinding;

public final class LoadingIndicatorUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BadgeDetailBinding binding;
    public final SocialActivityFragment fragment;
    public Object state;

    public LoadingIndicatorUpdate(BadgeDetailBinding binding, SocialActivityFragment fragment, Continuation completion) {
        super(2, completion);
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        LoadingIndicatorUpdate update = new LoadingIndicatorUpdate(this.binding, this.fragment, completion);
        // Stored because invokeSuspend is given Unit, not the emitted value.
        update.state = value;
        return update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((LoadingIndicatorUpdate) create((CombinedLoadStates) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean showEmpty;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Only the refresh load drives the spinner; append or prepend loading leaves it off.
        boolean refreshing = ((CombinedLoadStates) this.state).getRefresh() instanceof LoadState.Loading;
        ((SwipeRefreshLayout) this.binding.swipeRefresh).setRefreshing(refreshing);
        SocialActivityFragment socialFragment = this.fragment;
        // Example: refresh Loading gives spinner on and view hidden; refresh done with 0 items
        // gives spinner off and view shown; with 5 items the view is hidden.
        if (!refreshing) {
            PagingDataAdapter pagingAdapter = socialFragment.adapter;
            if (pagingAdapter == null) {
                showEmpty = true;
            } else {
                showEmpty = false;
                if (pagingAdapter != null && pagingAdapter.getItemCount() == 0) {
                    showEmpty = true;
                }
            }
        } else {
            showEmpty = false;
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the hidden view takes no layout space.
        this.binding.loadingView.setVisibility(showEmpty ? 0 : 8);
        return Unit.INSTANCE;
    }
}
