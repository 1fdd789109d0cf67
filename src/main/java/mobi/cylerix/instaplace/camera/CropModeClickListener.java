/*
 * Handles the tap that enters crop mode by toggling the preview's gesture mode and logging the
 * tap.
 */
package mobi.cylerix.instaplace.camera;

import android.view.View;

import mobi.cylerix.instaplace.utils.AnalyticsUtils;

class CropModeClickListener implements View.OnClickListener {

    final CameraPreview cameraPreview;

    CropModeClickListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the crop hint if it is still showing and clears the reference, so later code
        // finds no hint to hide.
        if(cameraPreview.mShowcaseViewCrop != null) {
            cameraPreview.mShowcaseViewCrop.hide();
            cameraPreview.mShowcaseViewCrop = null;
        }

        cameraPreview.changeGesture();

        AnalyticsUtils.sendStatistic(cameraPreview.getContext(), "User Tap", "Crop mode", "");
    }

}
