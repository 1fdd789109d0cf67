/*
 * Switches the preview from the live camera to cropping a captured photo: it hides the preview,
 * shows the photo in the image view, and sets up rotation and zoom for the crop. The first time
 * this runs outside the simple interface, it also shows a one-time hint pointing at the gesture
 * switch, and CropShowcaseEventListener clears the hint reference when the hint hides.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.ShowcaseViewBuilder;

class ShowCropHintRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final Bitmap photo;
    final int bitmapHeight;
    final int bitmapWidth;

    ShowCropHintRunnable(CameraPreview cameraPreview, Bitmap photo, int bitmapHeight, int bitmapWidth) {
        this.cameraPreview = cameraPreview;
        this.photo = photo;
        this.bitmapHeight = bitmapHeight;
        this.bitmapWidth = bitmapWidth;
    }

    @Override
    public void run() {

        cameraPreview.setVisibility(View.INVISIBLE);

        cameraPreview.mImagePhoto.setImageBitmap(photo);
        // The attacher is updated after the new bitmap is set, so it works with the new image.
        cameraPreview.mAttacher.update();
        cameraPreview.mGestureSwitch.setVisibility(View.GONE);
        cameraPreview.mImagePhoto.setVisibility(View.VISIBLE);

        if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
            cameraPreview.mCameraSwitch.setVisibility(View.INVISIBLE);
            cameraPreview.mFragment.mSkinsManager.setIndicatorVisibility(View.INVISIBLE);
        }

        // Portrait photos are shifted down by a sixth of the screen width minus the action bar
        // height; on a 1080 px wide screen with a 168 px bar, that is 180 - 168 = 12 px.
        if (bitmapHeight > bitmapWidth) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(0, ((cameraPreview.getScreenWidth() / 6) - cameraPreview.mActionBarHeight));
            cameraPreview.mAttacher.setDisplayMatrix(matrix);
        }

        // With a gesture skin, rotation is disabled and setZoomStop gets false; otherwise both are
        // the reverse.
        if (cameraPreview.mIsGestureSkin) {
            cameraPreview.mSeekBarRotate.setEnabled(false);
            cameraPreview.mAttacher.setZoomStop(false);
        } else {
            cameraPreview.mSeekBarRotate.setEnabled(true);
            cameraPreview.mAttacher.setZoomStop(true);
        }

        if (!AmazonTestsUtils.isSimpleInterfaceVersion()) {
            // The hint flag is stored before the hint is built, so the hint is shown only once.
            if (!Settings.isUsedHintCrop()) {
                Settings.useHintCrop();

                ViewTarget target = new ViewTarget(cameraPreview.mGestureSwitch);
                cameraPreview.mShowcaseViewCrop = new ShowcaseViewBuilder(cameraPreview.getActivity())
                        .setSizeScreen(cameraPreview.getScreenWidth(),
                                cameraPreview.getScreenHeight())
                        .setTarget(target)
                        .setContentTitle(cameraPreview.getContext().getString(R.string.hint_crop_title))
                        .setContentText(cameraPreview.getContext().getString(R.string.hint_crop_describe))
                        .setStyle(R.style.CustomShowcaseTheme)
                        .hideOnTouchOutside()
                        .build();

                cameraPreview.mShowcaseViewCrop.hideButton();
                cameraPreview.mShowcaseViewCrop.setOnShowcaseEventListener(new CropShowcaseEventListener(this));
            }
        }

    }

}
