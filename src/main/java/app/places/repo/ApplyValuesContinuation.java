/*
 * Holds the label and resume result of a suspended PlaceRepository.applyValues call; on resume it
 * records the result, marks the label and calls applyValues again with itself, so the method goes
 * on from the saved label.
 */
package app.places.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ApplyValuesContinuation extends ContinuationImpl {
    public int label;
    public Object result;

    public final PlaceRepository owner;

    public ApplyValuesContinuation(PlaceRepository placeRepository, ContinuationImpl completion) {
        super(completion);
        this.owner = placeRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applyValues(this);
    }
}
