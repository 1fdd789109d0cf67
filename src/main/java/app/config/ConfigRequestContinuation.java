/*
 * Holds the state, the resume result and a saved ConfigRequester for a suspended
 * ConfigRequester.request call; on resume it records the result, marks the state and calls request
 * again with itself.
 */
package app.config;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigRequestContinuation extends ContinuationImpl {
    public ConfigRequester adapter;
    public Object result;
    public int state;

    public final ConfigRequester owner;

    public ConfigRequestContinuation(ConfigRequester requester, ContinuationImpl completion) {
        super(completion);
        this.owner = requester;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.request(this);
    }
}
