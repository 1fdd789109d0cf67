/*
 * Coroutine body that rethrows a failed resume result, hides the editor fragment's progress
 * indicator and then shows the given bitmap in the binding's photo view, completing with Unit.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.databinding.EditorBinding;
import kotlin.ResultKt;

import com.github.chrisbanes.photoview.PhotoView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShowBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

  public final EditorFragment fragment;

  public final Bitmap bitmap;

  public ShowBitmapCoroutine(EditorFragment fragment, Bitmap bitmap, Continuation completion) {
    super(2, completion);
    this.fragment = fragment;
    this.bitmap = bitmap;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // Each create carries the same fragment and bitmap into a fresh instance bound to the new
    // completion.
    return new ShowBitmapCoroutine(fragment, bitmap, completion);
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((ShowBitmapCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    ResultKt.throwOnFailure(result);
    EditorFragment fragment = this.fragment;
    // Progress is hidden before the view checks, so it goes away even when the binding or photo
    // view is null.
    fragment.hideProgress();
    EditorBinding binding = fragment.binding;
    // If either the binding or the photo view is null, the bitmap is skipped without error.
    if (binding != null) {
      ImageView photoView = (PhotoView) binding.photoView;
      if (photoView != null) {
        photoView.setImageBitmap(bitmap);
      }
    }
    return Unit.INSTANCE;
  }
}
