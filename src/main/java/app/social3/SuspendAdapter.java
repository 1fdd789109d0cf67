/*
 * A flow collector that hands each emitted PagingData to the social activity adapter's
 * handleEvent. Every mode value takes the same path, so mode does not change what emit does.
 */
package app.social3;

import androidx.paging.PagingData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendAdapter implements FlowCollector {
    public final SocialActivityAdapter delegate;
    public final int mode;

    public SuspendAdapter(SocialActivityAdapter delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Object handleEvent;
        int currentMode = this.mode;
        SocialActivityAdapter adapter = this.delegate;
        // If handleEvent suspends, the COROUTINE_SUSPENDED marker is passed back so the flow
        // waits; any other result becomes Unit.
        switch (currentMode) {
            case 0:
                // Each value must be a PagingData; another type throws ClassCastException.
                PagingData pagingData = (PagingData) value;
                handleEvent = adapter.handleEvent(pagingData, continuation);
                if (handleEvent != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    handleEvent = Unit.INSTANCE;
                    break;
                }
                break;
            default:
                pagingData = (PagingData) value;
                handleEvent = adapter.handleEvent(pagingData, continuation);
                if (handleEvent != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    handleEvent = Unit.INSTANCE;
                    break;
                }
                break;
        }
        return handleEvent;
    }
}
