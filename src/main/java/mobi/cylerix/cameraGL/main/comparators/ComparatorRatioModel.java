/*
 * Orders RatioModel sizes by pixel area, largest first, so a sorted list starts with the biggest
 * size.
 */
package mobi.cylerix.cameraGL.main.comparators;

import java.util.Comparator;

import mobi.cylerix.cameraGL.main.model.RatioModel;

/**
 * Compare method for list to sort order
 */
public class ComparatorRatioModel implements Comparator<RatioModel> {

    @Override

    public int compare(RatioModel lhs, RatioModel rhs ) {

        // The area is width times height, so 1920x1080 sorts before 1280x720, while 1600x900 and
        // 1200x1200 both give 1,440,000 and compare as equal.
        int lhsArea = lhs.getWidth() * lhs.getHeight();

        int rhsArea = rhs.getWidth() * rhs.getHeight();

        if(lhsArea == rhsArea)

            return 0;

        else if(lhsArea < rhsArea)

            return 1;

        else

            return -1;

    }
}
