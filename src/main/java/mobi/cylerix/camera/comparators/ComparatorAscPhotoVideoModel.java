/*
 * Orders models by pixel area, width times height, with larger areas first.
 */
package mobi.cylerix.camera.comparators;

import java.util.Comparator;

import mobi.cylerix.camera.model.BasePhotoVideoModel;

public class ComparatorAscPhotoVideoModel implements Comparator<BasePhotoVideoModel> {
    @Override
    public int compare(BasePhotoVideoModel model1, BasePhotoVideoModel model2) {
        int square1 = model1.getWidth() * model1.getHeight();
        int square2 = model2.getWidth() * model2.getHeight();

        if (square1 == square2)
            return 0;
        // Example: 1920x1080 (2073600) against 1280x720 (921600) returns -1, so 1920x1080 sorts
        // ahead. Equal areas return 0.
        if (square1 > square2)
            return -1;
        return 1;
    }
}
