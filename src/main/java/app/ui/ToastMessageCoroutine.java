/*
 * Coroutine body that rethrows a failed resume result and otherwise shows an ErrorInfo's message
 * as a long toast, using the application context of the given HostActivity.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.component.HostActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.error.ErrorInfo;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ToastMessageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final HostActivity context;

  /**
   * May be null, because invokeSuspend checks it before reading the message.
   */
  public final ErrorInfo error;

  public ToastMessageCoroutine(HostActivity context, ErrorInfo error, Continuation completion) {
    super(2, completion);
    this.context = context;
    this.error = error;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each create carries the context and error into a fresh instance bound to the new completion.
    // invoke then runs that copy with Unit as the resume value.
    return new ToastMessageCoroutine(context, error, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ToastMessageCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    Context applicationContext1 = context.getApplicationContext();
    ErrorInfo error = this.error;
    // A null error does not fail. The toast is built with a null message instead.
    Toast.makeText(applicationContext1, error != null ? error.getMessage() : null, Toast.LENGTH_LONG).show();
    return Unit.INSTANCE;
  }
}
