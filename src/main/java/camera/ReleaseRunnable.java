/*
 * Calls release on target. Kind 1 first checks target for null and skips the call; other kinds
 * call release directly.
 */
package camera;

import app.capture.JsonObjectWrapper;

public final class ReleaseRunnable implements Runnable {
   public final int kind;
   public final JsonObjectWrapper target;

   public ReleaseRunnable(JsonObjectWrapper target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      // Kind 0 and the default branch do the same thing, and both need a non-null target.
      case 0:
         this.target.release();
         break;
      case 1:
         JsonObjectWrapper target = this.target;
         if (target != null) {
            target.release();
         }
         break;
      default:
         this.target.release();
      }

   }
}
