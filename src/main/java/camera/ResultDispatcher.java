/*
 * Routes values to a WeatherRepository by kind. Kind 0 passes a CaptureHolder to
 * onProcessingRequest. Kind 1 does the same and then stores the request as the controller's
 * pending request. Other kinds pass a CaptureError to onCaptureError.
 */
package camera;

import app.camera.CameraController;
import app.functions.Checks;
import app.functions.ShowListener;
import app.weather.WeatherRepository;

public final class ResultDispatcher implements ShowListener {
   public final int kind;
   public final WeatherRepository target;

   public ResultDispatcher(WeatherRepository target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void accept(Object value) {
      CameraController controller;
      switch(this.kind) {
      case 0:
         this.target.onProcessingRequest((CaptureHolder)value);
         break;
      case 1:
         CaptureHolder request = (CaptureHolder)value;
         WeatherRepository target = this.target;
         target.onProcessingRequest(request);
         // The repository is told first; only afterwards is the slot checked and the request
         // stored in controller.second.
         controller = (CameraController)target.controller;
         boolean noPending;
         if ((CaptureHolder)controller.second == null) {
            noPending = true;
         } else {
            noPending = false;
         }

         // Checks.checkState receives whether the slot was empty before the slot is overwritten.
         Checks.checkState("Pending request should be null", noPending);
         controller.second = request;
         break;
      default:
         this.target.onCaptureError((CaptureError)value);
      }

   }
}
