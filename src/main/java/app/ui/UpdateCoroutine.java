/*
 * Coroutine body that rethrows a failed resume result and otherwise asks the editor fragment to
 * reload its preview, completing with Unit.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final EditorFragment fragment;

  public UpdateCoroutine(EditorFragment fragment, Continuation completion) {
    super(2, completion);
    this.fragment = fragment;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each create makes a fresh instance that shares only the fragment reference with this one.
    return new UpdateCoroutine(fragment, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((UpdateCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // The suspended marker is never returned, so the whole body runs in a single step.
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    fragment.reloadPreview();
    return Unit.INSTANCE;
  }
}
