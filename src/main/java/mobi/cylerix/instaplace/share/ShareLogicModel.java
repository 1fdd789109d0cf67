/*
 * Holds one share target: its action tag, a resource id and a counter that ShareComparator ranks
 * by.
 */
package mobi.cylerix.instaplace.share;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.SettingInteger;

/**
 * Model przechowujący dane o danym module sherowania
 */

public class ShareLogicModel {
    public Constants.shareAction mTag;
    public int mResource;
    /**
     * Only value() is read here, by ShareComparator, to put higher counts first.
     */
    public SettingInteger mCounter;

    public ShareLogicModel(Constants.shareAction tag, int resource, SettingInteger counter) {
        mTag = tag;
        mResource = resource;
        mCounter = counter;
    }
}
