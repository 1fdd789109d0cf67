/*
 * Handles the tap that accepts a crop: it asks the preview to change its gesture mode and then
 * logs the tap as an analytics event.
 */
package mobi.cylerix.instaplace.camera;

import android.view.View;

import mobi.cylerix.instaplace.utils.AnalyticsUtils;

class AcceptCropClickListener implements View.OnClickListener {

    final CameraPreview cameraPreview;

    AcceptCropClickListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }


    @Override
    public void onClick(View v) {

        cameraPreview.changeGesture();

        AnalyticsUtils.sendStatistic(cameraPreview.getContext(), "User Tap", "Accept Crop", "");

    }

}
