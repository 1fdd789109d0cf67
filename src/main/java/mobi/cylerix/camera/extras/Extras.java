/*
 * Gives typed access to camera settings carried as Intent extras: video mode, the 1:1 ratio flag,
 * flash and focus for each camera, direction, photo and video ratio parts, and the largest surface
 * sizes seen in each orientation. Each field holds the extra key used by one getter/setter pair.
 * Enum settings are stored as their ordinal and read back by indexing values(). Reordering an
 * enum's constants therefore changes what stored numbers mean, and a stored number out of range
 * throws ArrayIndexOutOfBoundsException. Getters return a default when the key is absent.
 */
package mobi.cylerix.camera.extras;

import android.content.Intent;

import mobi.cylerix.camera.modes.CameraModes;

public class Extras extends ExtrasBase
{
    private String mIsVideoMode = "extra_camera_is_video_mode";

    private String mFlashModeBack = "extra_camera_flash_mode_back";
    private String mFlashModeFront = "extra_camera_flash_mode_front";
    private String mFocusModeBack = "extra_camera_focus_mode_back";
    private String mFocusModeFront = "extra_camera_focus_mode_front";

    private String mRatioX = "extra_camera_ratio_x";
    private String mRatioY = "extra_camera_ratio_y";

    private String mRatioXVideo = "extra_camera_ratio_x_video";
    private String mRatioYVideo = "extra_camera_ratio_y_video";

    private String mDirection = "extra_camera_direction";

    private String mSurfaceWidthMaxPortrait = "extra_camera_surface_width_max_portrait";
    private String mSurfaceHeightMaxPortrait = "extra_camera_surface_height_max_portrait";

    private String mSurfaceWidthMaxLandscape = "extra_camera_surface_width_max_landscape";
    private String mSurfaceHeightMaxLandscape = "extra_camera_surface_height_max_landscape";

    private String mRatio1To1 = "extra_camera_ratio_1_to_1";

    public Extras(Intent intent)
    {
        super(intent);
    }

    public void setIsVideoMode(boolean isVideo)
    {
        setBoolean(mIsVideoMode, isVideo);
    }

    public boolean getIsVideoMode()
    {
        return getBoolean(mIsVideoMode, false);
    }

    /**
     * A null mode is ignored, leaving any earlier stored value in place; the other enum setters
     * behave the same way.
     */
    public void setFocusModeBack(CameraModes.Focus focus)
    {
        if(focus == null)
        {
            return;
        }

        setInt(mFocusModeBack, focus.ordinal());
    }

    /**
     * Falls back to Picture when nothing has been stored.
     */
    public CameraModes.Focus getFocusModeBack()
    {
        int focus = getInt(mFocusModeBack, CameraModes.Focus.Picture.ordinal());

        return CameraModes.Focus.values()[focus];
    }

    public void setFocusModeFront(CameraModes.Focus focus)
    {
        if(focus == null)
        {
            return;
        }

        setInt(mFocusModeFront, focus.ordinal());
    }

    public CameraModes.Focus getFocusModeFront()
    {
        int focus = getInt(mFocusModeFront, CameraModes.Focus.Picture.ordinal());

        return CameraModes.Focus.values()[focus];
    }

    public void setFlashModeBack(CameraModes.Flash flash)
    {
        if(flash == null)
        {
            return;
        }

        setInt(mFlashModeBack, flash.ordinal());
    }

    /**
     * Falls back to Off when nothing has been stored.
     */
    public CameraModes.Flash getFlashModeBack()
    {
        int flash = getInt(mFlashModeBack, CameraModes.Flash.Off.ordinal());

        return CameraModes.Flash.values()[flash];
    }

    public void setFlashModeFront(CameraModes.Flash flash)
    {
        if(flash == null)
        {
            return;
        }

        setInt(mFlashModeFront, flash.ordinal());
    }

    public CameraModes.Flash getFlashModeFront()
    {
        int flash = getInt(mFlashModeFront, CameraModes.Flash.Off.ordinal());

        return CameraModes.Flash.values()[flash];
    }

    public void setDirection(CameraModes.Direction direction)
    {
        if(direction == null)
        {
            return;
        }

        setInt(mDirection, direction.ordinal());
    }

    /**
     * The fallback comes from the string extra "default_camera_facing": "front" selects Front,
     * while "back", any other value or a missing extra gives Back. A direction stored with
     * setDirection overrides that fallback.
     */
    public CameraModes.Direction getDirection()
    {
        String defaultCameraFacing = getIntent().getStringExtra("default_camera_facing");

        CameraModes.Direction directionDefault = CameraModes.Direction.Back;

        if("back".equals(defaultCameraFacing))
        {
            directionDefault = CameraModes.Direction.Back;
        }
        else if("front".equals(defaultCameraFacing))
        {
            directionDefault = CameraModes.Direction.Front;
        }

        int direction = getInt(mDirection, directionDefault.ordinal());

        return CameraModes.Direction.values()[direction];
    }

    public void setIsRatio1To1(boolean isRatio1To1)
    {
        setBoolean(mRatio1To1, isRatio1To1);
    }

    public boolean getIsRatio1To1()
    {
        return getBoolean(mRatio1To1, false);
    }

    public void setRatioX(int x)
    {
        setInt(mRatioX, x);
    }

    public void setRatioY(int y)
    {
        setInt(mRatioY, y);
    }

    /**
     * Returns the caller's default when no photo ratio has been stored; the video pair below uses
     * separate keys, so each mode keeps its own ratio.
     */
    public int getRatioX(int defaultValue)
    {
        return getInt(mRatioX, defaultValue);
    }

    public int getRatioY(int defaultValue)
    {
        return getInt(mRatioY, defaultValue);
    }

    public void setRatioXVideo(int x)
    {
        setInt(mRatioXVideo, x);
    }

    public void setRatioYVideo(int y)
    {
        setInt(mRatioYVideo, y);
    }

    public int getRatioXVideo(int defaultValue)
    {
        return getInt(mRatioXVideo, defaultValue);
    }

    public int getRatioYVideo(int defaultValue)
    {
        return getInt(mRatioYVideo, defaultValue);
    }

    /**
     * SurfaceController writes these maxima whenever a created surface is larger than the stored
     * value.
     */
    public void setSurfaceWidthMaxPortrait(int width)
    {
        setInt(mSurfaceWidthMaxPortrait, width);
    }

    public int getSurfaceWidthMaxPortrait(int defaultValue)
    {
        return getInt(mSurfaceWidthMaxPortrait, defaultValue);
    }

    public void setSurfaceHeightMaxPortrait(int height)
    {
        setInt(mSurfaceHeightMaxPortrait, height);
    }

    public int getSurfaceHeightMaxPortrait(int defaultValue)
    {
        return getInt(mSurfaceHeightMaxPortrait, defaultValue);
    }

    public void setSurfaceWidthMaxLandscape(int width)
    {
        setInt(mSurfaceWidthMaxLandscape, width);
    }

    public int getSurfaceWidthMaxLandscape(int defaultValue)
    {
        return getInt(mSurfaceWidthMaxLandscape, defaultValue);
    }

    public void setSurfaceHeightMaxLandscape(int height)
    {
        setInt(mSurfaceHeightMaxLandscape, height);
    }

    public int getSurfaceHeightMaxLandscape(int defaultValue)
    {
        return getInt(mSurfaceHeightMaxLandscape, defaultValue);
    }
}
