/*
 * Clears the preview's camera-switch block, which allows another switch once SwitchCameraRunnable
 * has set up the new camera.
 */
package mobi.cylerix.instaplace.camera;

class ResetSwitchBlockRunnable implements Runnable {

    final SwitchCameraRunnable outer;

    ResetSwitchBlockRunnable(SwitchCameraRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        outer.cameraPreview.mBlockSwitchCamera = false;

    }

}
