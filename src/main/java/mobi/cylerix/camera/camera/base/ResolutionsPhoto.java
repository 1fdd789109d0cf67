/*
 * Matches picture sizes to preview sizes by ratio name and builds the photo resolution table from
 * the pairs. The constructor builds the table, then picks a default model: the 3:4 entry if there
 * is one, otherwise the first entry after sorting. Lookups by ratio return the default when
 * nothing matches.
 */
package mobi.cylerix.camera.camera.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.cylerix.camera.comparators.ComparatorAscPhotoVideoModel;
import mobi.cylerix.camera.model.PhotoModel;
import mobi.cylerix.camera.model.RatioModel;

public class ResolutionsPhoto {

    public static final int DEFAULT_RATIO_X = 3;
    public static final int DEFAULT_RATIO_Y = 4;

    private List<PhotoModel> mPhotoModels;
    private PhotoModel mDefault;

    public ResolutionsPhoto(List<RatioModel> ratiosPicture, List<RatioModel> ratiosPreview) {
        setModels(ratiosPicture, ratiosPreview);
        setDefault();
    }

    /**
     * For each preview ratio, the first picture ratio with the same name is paired with it. A
     * preview ratio with no match is skipped. If two preview ratios share a name, the same picture
     * size is added twice.
     */
    private void setModels(List<RatioModel> ratiosPicture, List<RatioModel> ratiosPreview) {
        mPhotoModels = new ArrayList<>();
        for (RatioModel previewRatioModel : ratiosPreview) {
            for (RatioModel ratioModel : ratiosPicture) {
                if (previewRatioModel.getRatioName().equals(ratioModel.getRatioName())) {
                    PhotoModel pm = new PhotoModel(ratioModel.getWidth(), ratioModel.getHeight());
                    pm.setPreview(previewRatioModel.getWidth(), previewRatioModel.getHeight());
                    mPhotoModels.add(pm);
                    break;
                }
            }
        }
        sortAsc(mPhotoModels);
    }

    private void sortAsc(List<PhotoModel> photoModels) {
        if (photoModels == null) {
            return;
        }
        if (photoModels.size() == 0) {
            return;
        }
        Collections.sort(photoModels, new ComparatorAscPhotoVideoModel());
    }

    /**
     * If no preview and picture ratios match, the list is empty and get(0) throws
     * IndexOutOfBoundsException.
     */
    private void setDefault() {
        for (PhotoModel dm : mPhotoModels) {
            if (dm.getRatioX() == DEFAULT_RATIO_X && dm.getRatioY() == DEFAULT_RATIO_Y) {
                mDefault = dm;
                return;
            }
        }
        mDefault = mPhotoModels.get(0);
    }

    public PhotoModel getDefault() {
        return mDefault;
    }

    /**
     * Returns the default rather than null when no exact ratio match exists.
     */
    public PhotoModel get(int ratioX, int ratioY) {
        for (PhotoModel vm : mPhotoModels) {
            if (vm.getRatioX() == ratioX && vm.getRatioY() == ratioY) {
                return vm;
            }
        }
        return mDefault;
    }

    public List<PhotoModel> get() {
        return mPhotoModels;
    }
}
