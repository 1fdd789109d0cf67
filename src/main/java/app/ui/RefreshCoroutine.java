/*
 * Coroutine body that hides the editor fragment's progress indicator and completes with Unit
 * without ever suspending.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final EditorFragment fragment;

  public RefreshCoroutine(EditorFragment fragment, Continuation completion) {
    super(2, completion);
    this.fragment = fragment;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each create makes a fresh instance that shares only the fragment reference. invoke runs that
    // copy with Unit as the resume value.
    return new RefreshCoroutine(fragment, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((RefreshCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed result is rethrown before hideProgress runs, so on failure the fragment is left
    // untouched.
    ResultKt.throwOnFailure(result);
    fragment.hideProgress();
    return Unit.INSTANCE;
  }
}
