/*
 * Exposes two futures, one for the capture and one for the postview.
 */
package camera;

import app.future.Future2;

public interface ProcessingOutputs {
   Future2 getCaptureFuture();

   Future2 getPostviewFuture();
}
