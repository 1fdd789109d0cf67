/*
 * Coroutine body bound to a CameraFragment4 owner. invoke builds a fresh instance through create
 * for the given completion and runs its invokeSuspend. invokeSuspend passes the incoming result to
 * Pc.t_2.b, then calls update on the owner's location manager and returns Unit.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that asks the owner's location manager to update.
 */
public final class ShotSyncContinuation extends Vc.i_2 implements Function2 {
    public final CameraFragment4 owner;

    public ShotSyncContinuation(CameraFragment4 owner, final Tc.b completion) {
        super(2, completion);
        this.owner = owner;
    }

    @NonNull
    @Override public final Tc.b create(final Object value, @NonNull final Tc.b completion) {
        // The value argument is ignored; each new instance shares the same owner and differs only
        // in completion.
        return new ShotSyncContinuation(this.owner, completion);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        return ((ShotSyncContinuation)create((nd.H_2)scope, (Tc.b)continuation)).invokeSuspend(Unit.a);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(@NonNull final Object result) {
        final Uc.a_2 args = Uc.a_2.COROUTINE_SUSPENDED;
        Pc.t_2.b(result);
        owner.getLocationManager().update();
        return Unit.a;
    }
}
