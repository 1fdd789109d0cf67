/*
 * Fades in the badge detail screen as the body of a Kotlin coroutine. invokeSuspend starts three
 * view animations, on the description text, the badge view and the action button, each to full
 * opacity over 750 ms, and returns Unit without suspending. create builds a fresh instance bound
 * to the same binding for each continuation, and invoke chains create and invokeSuspend, so one
 * call runs the whole body.
 */
package app.badges;

import android.widget.Button;
import android.widget.TextView;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import request.BadgeDetailBinding;

public final class BadgeImageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public final BadgeDetailBinding views;

   public BadgeImageLoader(BadgeDetailBinding views, Continuation completion) {
      // Arity 2 matches Function2, whose two arguments are the coroutine scope and the
      // continuation.
      super(2, completion);
      this.views = views;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new BadgeImageLoader(this.views, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((BadgeImageLoader)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows a failed resume result before any view is touched.
      ResultKt.throwOnFailure(result);
      BadgeDetailBinding binding = this.views;
      ((TextView) binding.descriptionText).animate().alpha(1.0F).setDuration(750L).start();
      binding.badgeView.animate().alpha(1.0F).setDuration(750L).start();
      ((Button) binding.actionButton).animate().alpha(1.0F).setDuration(750L).start();
      return Unit.INSTANCE;
   }
}
