/*
 * Suspend lambda that writes each key and value of a captured map into the repository's disk
 * store, one entry update per key. create copies the captured map and repository into a fresh
 * instance for the new continuation, and invoke runs that instance at once. The body has no
 * suspension point, so it finishes in a single call.
 */
package app.places.repo;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ApplyMapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Map values;

    public final PlaceRepository repository;

    public ApplyMapCoroutine(Map map, PlaceRepository placeRepository, Continuation completion) {
        super(2, completion);
        this.values = map;
        this.repository = placeRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyMapCoroutine(this.values, this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but not used by the body.
        return ((ApplyMapCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown before any entry is written.
        ResultKt.throwOnFailure(result);
        // Entries are written in the map's iteration order; an exception from one update stops the
        // rest and leaves earlier keys already written.
        for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
            this.repository.disk.entry((String) entry.getKey()).update(entry.getValue());
        }
        return Unit.INSTANCE;
    }
}
