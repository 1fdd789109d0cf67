/*
 * Callback that BaseRatiosController calls with the new ratio each time it sets the current one,
 * if a callback was given.
 */
package mobi.cylerix.camera.controllers;

import mobi.cylerix.camera.model.RatioModel;

public interface IBaseRatiosController {
    public void onAspectRatioChanged(RatioModel ratio);
}
