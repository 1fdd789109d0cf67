/*
 * Lays the preview out as a square as wide as the screen, placed just below the action bar, then
 * broadcasts an AddPhotoEvent that carries whether the photo came from the gallery and whether its
 * EXIF data should be used.
 */
package mobi.cylerix.instaplace.camera;

import mobi.cylerix.instaplace.events.AddPhotoEvent;
import mobi.cylerix.instaplace.managers.BroadcastManager;

class AddPhotoRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final boolean isFromGallery;
    final boolean useExifFromGallery;

    AddPhotoRunnable(CameraPreview cameraPreview, boolean isFromGallery, boolean useExifFromGallery) {
        this.cameraPreview = cameraPreview;
        this.isFromGallery = isFromGallery;
        this.useExifFromGallery = useExifFromGallery;
    }

    @Override
    public void run() {

        // viewTop gets the same offset that is passed below as the layout's y position.
        cameraPreview.viewTop = cameraPreview.getActionBarHeight();
        cameraPreview.setLayoutSize(
                cameraPreview.getScreenWidth(),
                cameraPreview.getScreenWidth(),
                0,
                cameraPreview.getActionBarHeight(),
                false);
        BroadcastManager.sendBroadcast(new AddPhotoEvent(isFromGallery, useExifFromGallery));

    }

}
