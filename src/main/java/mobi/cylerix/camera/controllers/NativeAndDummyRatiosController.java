/*
 * Builds the list of aspect ratios a camera screen cycles through by mixing a fixed pair of
 * defaults, one of them the dummy 1:1, with ratios the device reports. The constructor only seeds
 * the inherited mRatioX/mRatioY. setRatios must then run to build mNativeAndDummyRatios, pick
 * mStartRatio and point the inherited iterator at it, and after that nextRatio walks that list.
 * Defaults are copied in order, and a non-dummy default whose name is not in the native list is
 * swapped for a native entry.
 */
package mobi.cylerix.camera.controllers;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.camera.model.RatioModel;

public class NativeAndDummyRatiosController extends BaseRatiosController
{
    /**
     * Device ratios as passed to setRatios; both helpers read this field, so setRatios must assign
     * it before building the list.
     */
    private List<RatioModel> mNativeRatios;

    /**
     * Photo defaults in order: the first entry is the non-dummy start ratio, and the second is the
     * dummy 1:1, marked by the third constructor argument.
     */
    private List<RatioModel> mDefaultRatiosPhoto = new ArrayList<RatioModel>()
    {{
        // 4:3
        add(new RatioModel(3, 4));
        // 1:1
        add(new RatioModel(1, 1, true));
    }};

    private List<RatioModel> mDefaultRatiosVideo = new ArrayList<RatioModel>()
    {{
        // 16:9
        add(new RatioModel(9, 16));
        // 1:1
        add(new RatioModel(1, 1, true));
    }};

    private List<RatioModel> mNativeAndDummyRatios;

    /**
     * The values come from element 0 of the chosen default list, cast to int; isRatio1To1 takes
     * precedence over isVideoMode.
     */
    public NativeAndDummyRatiosController(IBaseRatiosController interfaceComponent, boolean isVideoMode, boolean isRatio1To1)
    {
        super(interfaceComponent);

        if(isRatio1To1)
        {
            mRatioX = mRatioY = 1;
        }
        else
        {
            if(isVideoMode)
            {
                mRatioX = (int) mDefaultRatiosVideo.get(0).getRatioX();
                mRatioY = (int) mDefaultRatiosVideo.get(0).getRatioY();
            }
            else
            {
                mRatioX = (int) mDefaultRatiosPhoto.get(0).getRatioX();
                mRatioY = (int) mDefaultRatiosPhoto.get(0).getRatioY();
            }
        }
    }

    public void setRatios(List<RatioModel> nativeRatios, boolean isVideoMode, boolean isRatio1To1)
    {
        mNativeRatios = nativeRatios;

        // A new list on each call, so repeated setRatios calls never pile up entries.
        mNativeAndDummyRatios = new ArrayList<>();

        setRatiosList(isVideoMode ? mDefaultRatiosVideo : mDefaultRatiosPhoto);

        // Set start ratio
        setStartRatioName(isRatio1To1);

        setRatioOnStart(mStartRatio);

        // Set iterator on start object
        setIteratorOnStart(mNativeAndDummyRatios, mStartRatio.getRatioName());
    }

    public void nextRatio()
    {
        nextRatio(mNativeAndDummyRatios);
    }

    // Private

    private void setRatiosList(List<RatioModel> defaultRatios)
    {
        for(RatioModel ratioItem : defaultRatios)
        {
            mNativeAndDummyRatios.add(ratioItem);
        }

        // Example: in photo mode, if no native ratio has the first default's name, this returns
        // [that default], and replaceNotNativeRatios then overwrites it with the first native
        // ratio, leaving [first native, 1:1 dummy].
        List<RatioModel> notNativeRatios = getNotInNativeRatios(defaultRatios);

        replaceNotNativeRatios(mNativeAndDummyRatios, notNativeRatios);
    }

    private List<RatioModel> getNotInNativeRatios(List<RatioModel> defaultRatios)
    {
        List<RatioModel> notNativeRatios = new ArrayList<>();

        for(RatioModel defaultRatioItem : defaultRatios)
        {
            // Don't add dummy ratios
            if(defaultRatioItem.isDummy())
            {
                continue;
            }

            boolean isFound = false;

            for(RatioModel nativeRatioItem : mNativeRatios)
            {
                if(defaultRatioItem.getRatioName().equals(nativeRatioItem.getRatioName()))
                {
                    isFound = true;
                    break;
                }
            }

            // Stops at the first unmatched default, so the result holds at most one ratio.
            if(!isFound)
            {
                notNativeRatios.add(defaultRatioItem);
                break;
            }
        }

        return notNativeRatios;
    }

    private void replaceNotNativeRatios(List<RatioModel> natveAndDummyRatios, List<RatioModel> notNativeRatios)
    {
        // Native entries are used in order from index 0; the write position is a counter that
        // advances once per non-native item.
        int nativeRatioIndex = 0;
        int nativeAndDummyRatiosIndex = 0;

        for(RatioModel notNativeRatioItem : notNativeRatios)
        {
            for(RatioModel nativeAndDummyRatioItem : natveAndDummyRatios)
            {
                if(nativeAndDummyRatioItem.getRatioName().equals(notNativeRatioItem.getRatioName()))
                {
                    // With an empty or used-up native list, the remaining entries keep their
                    // default values.
                    if(nativeRatioIndex == mNativeRatios.size())
                    {
                        return;
                    }

                    natveAndDummyRatios.set(nativeAndDummyRatiosIndex, mNativeRatios.get(nativeRatioIndex));
                    nativeRatioIndex++;
                    break;
                }
            }

            nativeAndDummyRatiosIndex++;
        }
    }

    private void setStartRatioName(boolean isRatio1To1)
    {
        // If no entry's name matches 1:1, mStartRatio keeps whatever value it already held, and
        // setRatios then uses that value.
        if(isRatio1To1)
        {
            RatioModel ratio1To1 = new RatioModel(1, 1, true);

            for(RatioModel ratioItem : mNativeAndDummyRatios)
            {
                if(!ratioItem.getRatioName().equals(ratio1To1.getRatioName()))
                {
                    continue;
                }

                mStartRatio = ratioItem;
                return;
            }
        }
        else
        {
            // The start is the first list entry, which is either the first default or the native
            // ratio that replaced it.
            mStartRatio = mNativeAndDummyRatios.get(0);
        }
    }
}
