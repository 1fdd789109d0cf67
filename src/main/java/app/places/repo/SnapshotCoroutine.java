/*
 * Suspend lambda that reads a snapshot of the repository's disk store as a LinkedHashMap and hands
 * it to the repository's observer. It completes in one pass with no suspension and returns Unit
 * whether or not the read and callback succeed.
 */
package app.places.repo;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SnapshotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PlaceRepository repository;

    public SnapshotCoroutine(PlaceRepository placeRepository, Continuation completion) {
        super(2, completion);
        this.repository = placeRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SnapshotCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SnapshotCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        PlaceRepository placeRepository = this.repository;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This sits outside the try, so a failed resume is rethrown rather than caught.
        ResultKt.throwOnFailure(result);
        try {
            LinkedHashMap map = placeRepository.disk.snapshot();
            placeRepository.observer.onSnapshot(map);
            return Unit.INSTANCE;
        } catch (Exception e) {
            e.printStackTrace();
            return Unit.INSTANCE;
        }
    }
}
