/*
 * Keeps the catalogue of aspect ratios and a cycling cursor over the subset offered to the user.
 * The constructor builds every RatioData, then copies the entries named in mRatioNamesToUse into
 * the in-use list in that order, giving each its position as id. set(maxWidth, maxHeight) sizes
 * the in-use entries, and get and getNext return the entry at the cursor. Both lists share the
 * same RatioData objects, so sizes set through one are seen through the other and through
 * getRatioBy.
 */
package mobi.cylerix.cameraGL.main.utils;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.cylerix.cameraGL.R;

public class Ratios {

    public static final String RATIO_169 = "16:9";
    public static final String RATIO_43 = "4:3";
    public static final String RATIO_11 = "1:1";
    public static final String RATIO_916 = "9:16";
    public static final String RATIO_34 = "3:4";
    public static final String RATIO_45 = "4:5";
    public static final String RATIO_23 = "2:3";
    public static final String RATIO_32 = "3:2";
    public static final String RATIO_35 = "3:5";
    public static final String RATIO_53 = "5:3";
    public static final String RATIO_54 = "5:4";
    /**
     * Not final: each constructor fills it from resources, and all instances share it. It names
     * the (0, 0) entry.
     */
    public static String RATIO_FULLSCREEN;

    private ArrayList<RatioData> mAllRatiosList;
    private ArrayList<RatioData> mRatiosListInUse;
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Cursor into mRatiosListInUse; setId takes an id from a RatioData in that list.
     */
    private int mListIndex;
    /**
     * Field initializers run before the constructor body, so the constructor puts the assigned
     * RATIO_FULLSCREEN into the first slot of this list.
     */
    private List<String> mRatioNamesToUse = Arrays.asList(RATIO_FULLSCREEN, RATIO_11, RATIO_43, RATIO_32, RATIO_53, RATIO_169, RATIO_34, RATIO_23, RATIO_35, RATIO_916);

    public Ratios(Resources resources) {
        RATIO_FULLSCREEN = resources.getString(R.string.ratio_fullscreen);
        mRatioNamesToUse.set(0, RATIO_FULLSCREEN);
        setRatios();
        setRatiosInUse(mRatioNamesToUse);
    }

    /**
     * Must be called before entries carry sizes; until then their width, height and scale stay at
     * 0.
     */
    public void set(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        setRatiosInUseParameters();
    }

    public void setId(int id) {
        mListIndex = id;
    }

    /**
     * Null when there are no entries or the cursor is past the end, for example after setId with
     * an id that is too large.
     */
    public RatioData get() {
        if (mRatiosListInUse == null || mRatiosListInUse.size() == 0 || mListIndex >= mRatiosListInUse.size())
            return null;
        return mRatiosListInUse.get(mListIndex);
    }

    /**
     * Wraps to the first entry after the last.
     */
    public RatioData getNext() {
        if (mRatiosListInUse == null) return null;
        setNextRatioIndex();
        return get();
    }

    /**
     * Searches the full catalogue, so it also finds 5:4 and 4:5, which are not in
     * mRatioNamesToUse.
     */
    public RatioData getRatioBy(String name) {
        for (RatioData ratioData : mAllRatiosList) {
            if (ratioData.getName().equals(name)) {
                return ratioData;
            }
        }
        return null;
    }

    private void setRatios() {
        mAllRatiosList = new ArrayList<>();

        RatioData ratioData = new RatioData();
        ratioData.set(0, 0, RATIO_FULLSCREEN);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(4, 3, RATIO_43);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(3, 2, RATIO_32);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(5, 3, RATIO_53);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(5, 4, RATIO_54);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(16, 9, RATIO_169);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(1, 1, RATIO_11);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(4, 5, RATIO_45);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(3, 4, RATIO_34);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(2, 3, RATIO_23);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(3, 5, RATIO_35);
        mAllRatiosList.add(ratioData);

        ratioData = new RatioData();
        ratioData.set(9, 16, RATIO_916);
        mAllRatiosList.add(ratioData);

    }

    /**
     * Fits the ratio inside mMaxWidth x mMaxHeight, first by full width, then by full height if
     * that is too tall. Example: 1920x1080 with 4:3 wants height 1440, which is too tall, so it
     * becomes 1440x1080 with scale 1.33 x 1. Fullscreen keeps the full size and scale 1. Unlike
     * RatioHelper, this sets no offset.
     */
    private void setRatioParameters(RatioData ratioData) {
        int ratioX = ratioData.getRatioX();
        int ratioY = ratioData.getRatioY();
        float scaleX = 1;
        float scaleY = 1;
        float width = mMaxWidth;
        float height = mMaxHeight;

        if (ratioX > 0 && ratioY > 0) {
            height = (float) ratioY * width / ratioX;
            if (height > mMaxHeight) {
                height = mMaxHeight;
                width = height * (float) ratioX / ratioY;
            }
            scaleX = mMaxWidth / width;
            scaleY = mMaxHeight / height;
        }

        ratioData.setScaleX(scaleX);
        ratioData.setScaleY(scaleY);
        ratioData.setWidth(width);
        ratioData.setHeight(height);

    }

    private void setRatiosInUseParameters() {
        if (mRatiosListInUse == null || mRatiosListInUse.size() == 0) return;
        for (RatioData ratioData : mRatiosListInUse) {
            setRatioParameters(ratioData);
        }
    }

    private void setNextRatioIndex() {
        if (mRatiosListInUse == null) return;
        mListIndex = mListIndex + 1 >= mRatiosListInUse.size() ? 0 : mListIndex + 1;
    }

    /**
     * Name order, not catalogue order, sets the ids. Names with no match are skipped, and a
     * repeated name would be added twice.
     */
    private void setRatiosInUse(List<String> ratioNamesToUse) {

        mRatiosListInUse = new ArrayList<>();
        int counter = 0;

        for (String name : ratioNamesToUse) {
            for (RatioData ratioData : mAllRatiosList) {
                if (ratioData.getName().equals(name)) {
                    ratioData.setId(counter);
                    mRatiosListInUse.add(ratioData);
                    counter++;
                }
            }
        }
    }

}
