/*
 * Resuming this continuation stores the result, sets the sign bit of label, and re-enters the
 * delegate task's execute with this object as its argument.
 */
package continuation;

import coroutines.ContextContinuation;

import sync.Context2;

public final class ResumeContinuation extends ContextContinuation {
    public SuspendingTask task;
    public Context2 context;
    public Object result;
    public int label;
    public final SuspendingTask delegate;

    public ResumeContinuation(SuspendingTask stateMachine, ContextContinuation delegateContinuation) {
        super(delegateContinuation);
        this.delegate = stateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in the sign bit keeps the low bits, so a label of 1 becomes 0x80000001, a negative
        // int.
        this.label |= Integer.MIN_VALUE;
        return delegate.execute(this);
    }
}
