/*
 * Immutable value that pairs a request id with its capture exception. equals and hashCode use both
 * fields, so two errors match only when both fields agree.
 */
package camera;

import app.capture.CaptureResult2;

public final class CaptureError {
   public final int requestId;
   public final CaptureResult2 imageCaptureException;

   public CaptureError(int requestId, CaptureResult2 imageCaptureException) {
      this.requestId = requestId;
      this.imageCaptureException = imageCaptureException;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof CaptureError) {
         CaptureError that = (CaptureError) other;
         int requestId = that.requestId;
         // Assumes imageCaptureException is non-null: the constructor does not check it, while
         // equals and hashCode call methods on it.
         if (this.requestId == requestId && this.imageCaptureException.equals(that.imageCaptureException)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // 0xf4243 is 1000003, the same prime used as the multiplier, so both the id and the
      // exception hash are mixed in.
      return (this.requestId ^ 0xf4243) * 1000003 ^ this.imageCaptureException.hashCode();
   }

   @Override
   public final String toString() {
      return "CaptureError{requestId=" + this.requestId + ", imageCaptureException=" + this.imageCaptureException + "}";
   }
}
