/*
 * Starts the preview's media player with the path held by the WaitForSurfaceRunnable that posted
 * it.
 */
package mobi.cylerix.instaplace.camera;

class InitPlayerPostRunnable implements Runnable {

    final WaitForSurfaceRunnable outer;

    InitPlayerPostRunnable(WaitForSurfaceRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.cameraPreview.initMediaPlayer(outer.path);
    }

}
