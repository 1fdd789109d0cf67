package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.component.HostActivity;
import app.coroutine.ContinuationImpl;
import app.coroutine.Continuation2;
import app.coroutine2.CoroutineSingletons;
import app.error.ErrorInfo;
import app.util.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that shows a long toast with an optional error message.
 */
public final class ToastMessageCoroutine extends ContinuationImpl implements Function2 {

  public final HostActivity context;

  public final ErrorInfo error;

  public ToastMessageCoroutine(HostActivity context, ErrorInfo error, Continuation2 completion) {
    super(2, completion);
    this.context = context;
    this.error = error;
  }

  @Override
  public final Continuation2 create(Object value, Continuation2 completion) {
    return new ToastMessageCoroutine(context, error, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ToastMessageCoroutine) create(scope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // The application context keeps the toast from holding the host.
    Context applicationContext1 = context.getApplicationContext();
    ErrorInfo error = this.error;
    // A null error gives a null message; the toast is still shown.
    Toast.makeText(applicationContext1, error != null ? error.getMessage() : null, Toast.LENGTH_LONG).show();
    return Unit.INSTANCE;
  }
}
