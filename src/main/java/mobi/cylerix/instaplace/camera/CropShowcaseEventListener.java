/*
 * Listens to the crop hint showcase and clears the preview's reference to it once it has finished
 * hiding, so a later crop-mode tap finds no hint to hide.
 */
package mobi.cylerix.instaplace.camera;

import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

class CropShowcaseEventListener extends SimpleShowcaseEventListener {

    final ShowCropHintRunnable outer;

    CropShowcaseEventListener(ShowCropHintRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        outer.cameraPreview.mShowcaseViewCrop = null;
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

}
