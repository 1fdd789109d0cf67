/*
 * Pairs a processing request with an image; ProcessingNodeConsumer reads both to decide whether to
 * close the image or hand it on.
 */
package camera;

import app.capture.ImageProxy;

public final class InputPacket {
   public final CaptureHolder processingRequest;
   public final ImageProxy imageProxy;

   public InputPacket(CaptureHolder processingRequest, ImageProxy imageProxy) {
      // Only the request is null-checked; imageProxy may be null, but equals and hashCode then
      // throw NullPointerException.
      if (processingRequest == null) {
         throw new NullPointerException("Null processingRequest");
      }
      this.processingRequest = processingRequest;
      this.imageProxy = imageProxy;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      }
      if (other instanceof InputPacket) {
         InputPacket that = (InputPacket) other;
         CaptureHolder processingRequest = that.processingRequest;
         if (this.processingRequest.equals(processingRequest) && this.imageProxy.equals(that.imageProxy)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Mixes the request hash with 1000003 (0xf4243), then XORs in the image hash.
      return (this.processingRequest.hashCode() ^ 0xf4243) * 1000003 ^ this.imageProxy.hashCode();
   }

   @Override
   public final String toString() {
      return "InputPacket{processingRequest=" + this.processingRequest + ", imageProxy=" + this.imageProxy + "}";
   }
}
