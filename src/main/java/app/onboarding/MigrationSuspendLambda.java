/*
 * Coroutine body that, for the scoped-storage migration activity, hands an
 * UpdateAddressesCoroutine to K_2.v with that activity's lifecycle scope. create copies the
 * captured activity into a fresh instance bound to the given continuation, and invoke builds one
 * and runs its invokeSuspend with Unit.
 */
package app.onboarding;

import c3.O_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import mobi.cylerix.photoweather.presentation.ui.migration.ScopedStorageMigrationMainActivity;

import job.H_2;
import job.K_2;
import job.W_2;

public final class MigrationSuspendLambda extends Vc.i_2 implements Function2 {

    public final ScopedStorageMigrationMainActivity $this_lifecycleScope;

    public MigrationSuspendLambda(ScopedStorageMigrationMainActivity scopedStorageMigrationMainActivity, Tc.b continuation) {
        super(2, continuation);
        this.$this_lifecycleScope = scopedStorageMigrationMainActivity;
    }

    @Override
    public final Tc.b create(Object obj, Tc.b continuation) {
        return new MigrationSuspendLambda(this.$this_lifecycleScope, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MigrationSuspendLambda) create((H_2) obj, (Tc.b) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Uc.a_2 coroutineSingletons = Uc.a_2.COROUTINE_SUSPENDED;
        // The incoming result goes to Pc.t_2.b before any work; the body has no suspension point,
        // so it completes in a single step.
        Pc.t_2.b(obj);
        Jf.n preferenceStore = Jf.o_2.k();
        ScopedStorageMigrationMainActivity scopedStorageMigrationMainActivity = this.$this_lifecycleScope;
        c3.p_2 lifecycleScope = O_2.g(scopedStorageMigrationMainActivity);
        ud.d_2 defaultDispatcher = W_2.a;
        // The store and activity go into the new coroutine together with sd.n.a and the trailing
        // 2; Unit is returned right after this call.
        K_2.v(lifecycleScope, sd.n.a, null, new UpdateAddressesCoroutine(preferenceStore, scopedStorageMigrationMainActivity, null), 2);
        return Unit.INSTANCE;
    }
}
