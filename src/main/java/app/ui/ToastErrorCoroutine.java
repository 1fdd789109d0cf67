package app.ui;

import android.widget.Toast;

import app.component.HostActivity;
import app.coroutine.ContinuationImpl;
import app.coroutine.Continuation2;
import app.coroutine2.CoroutineSingletons;
import app.util.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that shows the exception's message as a long toast.
 */
public final class ToastErrorCoroutine extends ContinuationImpl implements Function2 {

  public final HostActivity context;

  public final Exception error;

  public ToastErrorCoroutine(HostActivity context, Exception error, Continuation2 completion) {
    super(2, completion);
    this.context = context;
    this.error = error;
  }

  @Override
  public final Continuation2 create(Object value, Continuation2 completion) {
    return new ToastErrorCoroutine(context, error, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ToastErrorCoroutine) create(scope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    // A null error throws here; the message itself may be null.
    Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    return Unit.INSTANCE;
  }
}
