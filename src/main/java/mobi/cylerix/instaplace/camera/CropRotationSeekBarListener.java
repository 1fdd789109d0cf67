/*
 * Maps seek bar progress to the photo's rotation, whether the change came from the user or from
 * code.
 */
package mobi.cylerix.instaplace.camera;

import android.widget.SeekBar;

class CropRotationSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CameraPreview cameraPreview;

    CropRotationSeekBarListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offsets progress by 315, so progress 0 gives 315 and progress 45 gives 360.
        cameraPreview.mAttacher.setRotationTo(progress + 360 - 45);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
