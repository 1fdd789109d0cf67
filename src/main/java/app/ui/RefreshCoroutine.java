package app.ui;

import app.coroutine.ContinuationImpl;
import app.coroutine.Continuation2;
import app.coroutine2.CoroutineSingletons;
import app.util.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that only hides the editor's progress indicator once it resumes.
 */
public final class RefreshCoroutine extends ContinuationImpl implements Function2 {

  public final EditorFragment fragment;

  public RefreshCoroutine(EditorFragment fragment, Continuation2 completion) {
    super(2, completion);
    this.fragment = fragment;
  }

  @Override
  public final Continuation2 create(Object value, Continuation2 completion) {
    // Each run gets a new instance bound to the same fragment.
    return new RefreshCoroutine(fragment, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((RefreshCoroutine) create(scope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Rethrows a failed resume result before the UI is touched.
    ResultKt.throwOnFailure(result);
    fragment.hideProgress();
    return Unit.INSTANCE;
  }
}
