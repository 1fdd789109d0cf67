/*
 * Cycles through the device-reported ratios only: setRatios stores the start ratio and the list,
 * applies the start ratio and points the inherited iterator at the entry with the same name, after
 * which nextRatio steps through that list.
 */
package mobi.cylerix.camera.controllers;

import java.util.List;

import mobi.cylerix.camera.model.RatioModel;

public class NativeRatiosController extends BaseRatiosController
{
    private List<RatioModel> mNativeRatios;

    public NativeRatiosController(IBaseRatiosController interfaceComponent)
    {
        super(interfaceComponent);
    }

    public void setRatios(RatioModel startRatio, List<RatioModel> nativeRatios)
    {
        mStartRatio = startRatio;

        mNativeRatios = nativeRatios;

        setRatioOnStart(startRatio);

        // Set iterator on start object
        setIteratorOnStart(mNativeRatios, mStartRatio.getRatioName());
    }

    public void nextRatio()
    {
        nextRatio(mNativeRatios);
    }
}
