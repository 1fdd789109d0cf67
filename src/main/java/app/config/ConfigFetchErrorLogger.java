/*
 * Suspend lambda that logs a failed remote-config fetch at error level, adding the message it was
 * created with.
 */
package app.config;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigFetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object message;

    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown here, so nothing is logged in that case.
        ResultKt.throwOnFailure(result);
        // The stored message is cast to String, so a non-String value passed straight to create
        // fails here with ClassCastException.
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) this.message));
        return Unit.INSTANCE;
    }

    public final Continuation create(Object message, Continuation completion) {
        // Arity 2 matches Function2: the message plus the continuation.
        ConfigFetchErrorLogger logger = new ConfigFetchErrorLogger(2, completion);
        logger.message = message;
        return logger;
    }

    public final Object invoke(Object message, Object continuation) {
        // Each call builds a fresh instance and runs it at once; the body never suspends.
        return ((ConfigFetchErrorLogger) create((String) message, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public ConfigFetchErrorLogger(int arity, Continuation completion) {
        super(arity, completion);
    }
}
