/*
 * Holds the saved state and resume result of a suspended owner.execute call; on resume it stores
 * the result, marks the state and calls execute again with null arguments and itself, so the owner
 * goes on from the saved state.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallbackContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    public final BuilderCompanion owner;

    public CallbackContinuation(BuilderCompanion companion, ContinuationImpl completion) {
        super(completion);
        this.owner = companion;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.execute(null, null, this);
    }
}
