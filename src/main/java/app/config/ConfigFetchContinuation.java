/*
 * Keeps the state, the resume result and two spilled locals of a suspended CodecEncoder.fetch
 * call. On resume it records the result, marks the state and calls fetch again with this same
 * object, so fetch can read back the locals it saved before suspending.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import functions.SuspendFunctionHolder;

public final class ConfigFetchContinuation extends ContinuationImpl {
    // Locals saved across suspension points.
    public Object spilledValue;
    public SuspendFunctionHolder spilledHolder;
    public Object result;
    public int state;

    public final CodecEncoder owner;

    public ConfigFetchContinuation(CodecEncoder encoder, ContinuationImpl completion) {
        super(completion);
        this.owner = encoder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetch(this);
    }
}
