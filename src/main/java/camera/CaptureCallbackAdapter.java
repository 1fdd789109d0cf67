/*
 * Holds the capture id given at construction and overrides the capture-failed, frame-ready and
 * image-saved callbacks of ProfileFragment. Each override only reads that id into a local, with no
 * other effect.
 */
package camera;

import app.drawing.AdImageView;
import app.drawing.AdVideoView;
import app.drawing.ProfileFragment;

public final class CaptureCallbackAdapter extends ProfileFragment {
   public final int captureId;

   public CaptureCallbackAdapter(int captureId) {
      this.captureId = captureId;
   }

   private final void onCaptureAborted(int id, AdImageView image) {
   }

   private final void onFrameDropped(int id) {
   }

   private final void onImageDiscarded(int id, AdVideoView video) {
   }

   @Override
   public void onCaptureFailed(int id, AdImageView image) {
      int captureId = this.captureId;
   }

   @Override
   public void onFrameReady(int id) {
      int captureId = this.captureId;
   }

   @Override
   public void onImageSaved(int id, AdVideoView video) {
      int captureId = this.captureId;
   }
}
