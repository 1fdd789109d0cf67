/*
 * Coroutine body that starts an activity from a captured Context with a captured Intent. create
 * and invoke each produce a new instance bound to a new continuation. invokeSuspend calls
 * startActivity once, with no suspension point, and then returns Unit.
 */
package app.onboarding;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import job.H_2;

public final class StartActivitySuspendLambda extends Vc.i_2 implements Function2 {

    public final Context $this_startActivity;
    public final Intent $intent;

    public StartActivitySuspendLambda(Context context, Intent intent, Tc.b continuation) {
        super(2, continuation);
        this.$this_startActivity = context;
        this.$intent = intent;
    }

    @Override
    public final Tc.b create(Object obj, Tc.b continuation) {
        return new StartActivitySuspendLambda(this.$this_startActivity, this.$intent, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartActivitySuspendLambda) create((H_2) obj, (Tc.b) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Uc.a_2 coroutineSingletons = Uc.a_2.COROUTINE_SUSPENDED;
        Pc.t_2.b(obj);
        // Any exception thrown by startActivity propagates out of invokeSuspend.
        this.$this_startActivity.startActivity(this.$intent);
        return Unit.INSTANCE;
    }
}
