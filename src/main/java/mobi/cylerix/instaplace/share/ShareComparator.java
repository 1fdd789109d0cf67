/*
 * Orders share models by their counter value, highest first; equal values compare as 1, never 0.
 */
package mobi.cylerix.instaplace.share;

import java.util.Comparator;

public class ShareComparator implements Comparator<ShareLogicModel>{

    @Override
    public int compare(ShareLogicModel lhs, ShareLogicModel rhs) {
        return lhs.mCounter.value() > rhs.mCounter.value() ? -1 : 1;
    }
}
