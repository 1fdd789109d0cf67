/*
 * Coroutine body that rethrows a failed resume result and otherwise shows the exception's message
 * as a long toast, completing with Unit.
 */
package app.ui;

import android.widget.Toast;

import app.component.HostActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToastErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final HostActivity context;

  /**
   * Must be non-null, because invokeSuspend reads its message without a check.
   */
  public final Exception error;

  public ToastErrorCoroutine(HostActivity context, Exception error, Continuation completion) {
    super(2, completion);
    this.context = context;
    this.error = error;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each create copies the context and exception into a fresh instance bound to the new
    // completion. invoke then runs that copy with Unit.
    return new ToastErrorCoroutine(context, error, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ToastErrorCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // The toast uses the application context rather than the HostActivity itself.
    Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    return Unit.INSTANCE;
  }
}
