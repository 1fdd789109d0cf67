package app.ui;

import app.coroutine.ContinuationImpl;
import app.coroutine.Continuation2;
import app.coroutine2.CoroutineSingletons;
import app.util.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that reloads the editor preview once it resumes.
 */
public final class UpdateCoroutine extends ContinuationImpl implements Function2 {

  public final EditorFragment fragment;

  public UpdateCoroutine(EditorFragment fragment, Continuation2 completion) {
    super(2, completion);
    this.fragment = fragment;
  }

  @Override
  public final Continuation2 create(Object value, Continuation2 completion) {
    return new UpdateCoroutine(fragment, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((UpdateCoroutine) create(scope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed result throws, and the preview is not reloaded.
    ResultKt.throwOnFailure(result);
    fragment.reloadPreview();
    return Unit.INSTANCE;
  }
}
