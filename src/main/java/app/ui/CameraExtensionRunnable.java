/*
 * Runnable that takes the result of a ResultFuture, stores it as the CameraFragment's extensions
 * controller and then asks the fragment to bind its use cases. Every variant value takes the same
 * path.
 */
package app.ui;

import app.concurrent.ResultFuture;

public final class CameraExtensionRunnable implements Runnable {

  public final int variant;

  public final CameraFragment target;

  public final ResultFuture future;

  public CameraExtensionRunnable(CameraFragment target, ResultFuture future, int variant) {
    this.variant = variant;
    this.target = target;
    this.future = future;
  }

  @Override
  public final void run() {
    try {
      androidx.camera.extensions.d_2 controller;
      switch (variant) {
        case 0:
          controller = (androidx.camera.extensions.d_2) future.get();
          // The controller is assigned before bindUseCases runs, so the fragment already holds it
          // when binding starts.
          target.extensionsController = controller;
          target.bindUseCases();
          return;
        default:
          controller = (androidx.camera.extensions.d_2) future.get();
          target.extensionsController = controller;
          target.bindUseCases();
          return;
      }
    } catch (Throwable thrown) {
      // sneakyThrow never returns; this throw only lets run end on a throw statement. Errors and
      // runtime exceptions pass through unchanged.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions from the future without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
