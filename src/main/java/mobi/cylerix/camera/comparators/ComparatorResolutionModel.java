/*
 * Orders resolutions by pixel area, width times height, so that larger areas come first.
 */
package mobi.cylerix.camera.comparators;

import java.util.Comparator;

import mobi.cylerix.camera.model.ResolutionModel;

public class ComparatorResolutionModel implements Comparator<ResolutionModel> {
    @Override
    public int compare(ResolutionModel model1, ResolutionModel model2) {
        int square1 = model1.getWidth() * model1.getHeight();
        int square2 = model2.getWidth() * model2.getHeight();

        if (square1 == square2)
            return 0;
        // Example: 640x480 (307200) against 1280x720 (921600) returns 1, which places 1280x720
        // first.
        if (square1 < square2)
            return 1;
        return -1;
    }
}
