/*
 * Creates the preview surface view and turns its size into a preview resolution for the chosen
 * aspect ratio. setStartRatio stores the ratio, swapped for landscape, and init builds the view
 * and hands it to the listener. When the view reports its surface, each dimension is raised to the
 * largest size remembered in Extras for that orientation. A Ratio is built from that size, and the
 * resolution for the start ratio is passed to onCreated. getResolution reuses that Ratio for other
 * ratios.
 */
package mobi.cylerix.camera.controllers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.surfaces.ISurfaceComponent;
import mobi.cylerix.camera.surfaces.SurfaceViewComponent;
import mobi.cylerix.camera.surfaces.TextureViewComponent;
import mobi.cylerix.camera.tools.Ratio;

public class SurfaceController
{
    private final int SURFACE_VIEW = 0;
    private final int SURFACE_TEXTURE = 1;

    private ISurfacesController mISurfacesController;

    private Context mContext;

    private View mSurfaceComponent;

    /**
     * Not reassigned anywhere in this class, so init always builds a TextureViewComponent.
     */
    private int mComponentType = SURFACE_TEXTURE;

    private Extras mExtras;

    private int mStartRatioX;
    private int mStartRatioY;

    private boolean mIsPortrait;

    private Ratio mRatio;

    public SurfaceController(Context context, Extras extras, ISurfacesController iSurfacesController)
    {
        mContext = context;

        mExtras = extras;

        mISurfacesController = iSurfacesController;
    }

    /**
     * The values arrive in portrait order and landscape swaps them: for example, (3, 4, false)
     * stores X=4 and Y=3.
     */
    public void setStartRatio(int x, int y, boolean surfaceOrientationIsPortrait)
    {
        if(surfaceOrientationIsPortrait)
        {
            mStartRatioX = x;
            mStartRatioY = y;
        }
        else
        {
            mStartRatioX = y;
            mStartRatioY = x;
        }

        mIsPortrait = surfaceOrientationIsPortrait;
    }

    /**
     * mISurfaceComponent is set by a field initializer, so it already exists when init passes it
     * to the view, even though it is declared further down.
     */
    public void init()
    {
        if(mComponentType != SURFACE_TEXTURE)
        {
            mSurfaceComponent = new SurfaceViewComponent(mContext, mISurfaceComponent);
        }
        else
        {
            mSurfaceComponent = new TextureViewComponent(mContext, mISurfaceComponent);
        }

        if(mISurfacesController != null)
        {
            mISurfacesController.onInit(mSurfaceComponent);
        }
    }

    public void deInit()
    {
        if(mISurfacesController != null)
        {
            mISurfacesController.onDeInit(mSurfaceComponent);
        }
    }

    /**
     * mRatio is assigned only when a surface is created, so calling this before that dereferences
     * null.
     */
    public ResolutionModel getResolution(int x, int y)
    {
        return mRatio.getResolution(x, y);
    }

    // Private

    private ISurfaceComponent mISurfaceComponent = new ISurfaceComponent()
    {
        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder, int width, int height)
        {
            if(mISurfacesController != null)
            {
                ResolutionModel surfaceResolution = getSurfaceResolution(width, height);

                mISurfacesController.onCreated(surfaceHolder, surfaceResolution);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture, int width, int height)
        {
            if(mISurfacesController != null)
            {
                ResolutionModel surfaceResolution = getSurfaceResolution(width, height);

                mISurfacesController.onCreated(surfaceTexture, surfaceResolution);
            }
        }
    };

    private ResolutionModel getSurfaceResolution(int width, int height)
    {
        ResolutionModel surfaceResolutionMax = getSurfaceResolutionMax(width, height);

        // Replaced on each surface creation, so later getResolution calls use the latest surface
        // size.
        mRatio = new Ratio(surfaceResolutionMax.getWidth(), surfaceResolutionMax.getHeight());

        return mRatio.getResolution(mStartRatioX, mStartRatioY);
    }

    /**
     * Returns the larger of the reported size and the stored maximum for each dimension, and
     * stores any new maximum; an unset maximum reads as 0. Example: with a stored width of 1080, a
     * reported 1200 returns and saves 1200, and a later report of 900 still returns 1080.
     */
    private ResolutionModel getSurfaceResolutionMax(int width, int height)
    {
        int surfaceWidthMax = mIsPortrait ? mExtras.getSurfaceWidthMaxPortrait(0) : mExtras.getSurfaceWidthMaxLandscape(0);
        int surfaceHeightMax = mIsPortrait ? mExtras.getSurfaceHeightMaxPortrait(0) : mExtras.getSurfaceHeightMaxLandscape(0);

        if(surfaceWidthMax < width)
        {
            surfaceWidthMax = width;

            if(mIsPortrait)
            {
                mExtras.setSurfaceWidthMaxPortrait(surfaceWidthMax);
            }
            else
            {
                mExtras.setSurfaceWidthMaxLandscape(surfaceWidthMax);
            }
        }

        if(surfaceHeightMax < height)
        {
            surfaceHeightMax = height;

            if(mIsPortrait)
            {
                mExtras.setSurfaceHeightMaxPortrait(surfaceHeightMax);
            }
            else
            {
                mExtras.setSurfaceHeightMaxLandscape(surfaceHeightMax);
            }
        }

        return new ResolutionModel(surfaceWidthMax, surfaceHeightMax);
    }
}
