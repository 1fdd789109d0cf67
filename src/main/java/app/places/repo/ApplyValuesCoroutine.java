/*
 * Suspend lambda that stores one list under one key in the repository's disk store. create builds
 * a new instance with the same repository, key and list for the given continuation. invoke casts
 * the scope and runs that instance straight away, and invokeSuspend makes a single update without
 * suspending.
 */
package app.places.repo;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ApplyValuesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaceRepository repository;
    public final List values;
    public final String key;

    /**
     * Arity 2 is the scope plus the continuation that Function2 passes in.
     */
    public ApplyValuesCoroutine(PlaceRepository placeRepository, String str, List list, Continuation completion) {
        super(2, completion);
        this.repository = placeRepository;
        this.key = str;
        this.values = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PlaceRepository placeRepository = this.repository;
        String str = this.key;
        List list = this.values;
        return new ApplyValuesCoroutine(placeRepository, str, list, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApplyValuesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown, so no write happens.
        ResultKt.throwOnFailure(result);
        // The whole list goes to update as one value, unlike ApplyMapCoroutine, which writes one
        // entry per map key.
        this.repository.disk.entry(this.key).update(this.values);
        return Unit.INSTANCE;
    }
}
