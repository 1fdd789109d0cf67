/*
 * Callbacks for adding and removing a preview view and for receiving its created surface, as a
 * SurfaceHolder or SurfaceTexture. CameraController uses them to attach views to its CameraView
 * and pass surfaces to the camera API.
 */
package mobi.cylerix.camera.controllers;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import mobi.cylerix.camera.model.ResolutionModel;

public interface ISurfacesController {
    void onInit(View view);
    void onDeInit(View view);
    void onCreated(SurfaceHolder surfaceHolder, ResolutionModel previewResolution);
    void onCreated(SurfaceTexture surfaceTexture, ResolutionModel previewResolution);
}
