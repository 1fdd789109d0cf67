/*
 * Shares a photo as a GIF by driving a GIFFromImageCreator and turning its IShareCreatorGIFImage
 * callbacks into messages for the IShareCreator given at construction. start makes a single-frame
 * GIF from a rectangle fitted inside a square of the default or HD size, while startAnimated
 * passes the size limit and duration on for a multi-frame GIF. The mode flag each entry point sets
 * decides whether frame and GIF percentages reach the listener, and the receive message differs
 * per mode. Size setters are read when a run starts, so they must be called before it.
 */
package mobi.cylerix.photoplace.tools.share;

import android.app.Activity;

import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider;

public class ShareImageGIF extends ShareBase {

    private String mStringReceiveMessage;
    private String mStringGIFFrames;
    private String mStringImageToGIF;

    private GIFFromImageCreator mGIFFromImageCreator;

    private int mGfxFilterId;
    /**
     * Edge of the square size limit: 512 normally and 1024 when isHD() is true.
     */
    private int mDefaultSize = 512;
    private int mHDSize = 1024;
    /**
     * True only for startAnimated runs. It gates the percentage messages, which also keeps the
     * frames string unread in single-image runs, where it is not set.
     */
    private boolean isManyFrames;
    private int mSVGDuration = GIFCreatorBase.DURATION_NONE;

    public ShareImageGIF(Activity activity, IShareCreator iShareCreator)
    {
        super(activity, iShareCreator);

        mShareType = 1;

        mStringImageToGIF = mContext.getString(R.string.share_convert_image_to_gif);
        // mIShareCreatorGIFImage is already set here because field initializers run after super()
        // and before the rest of the constructor.
        mGIFFromImageCreator = new GIFFromImageCreator(mContext, mIShareCreatorGIFImage);
    }

    public void setDefaultSize(int defaultSize) {
        mDefaultSize = defaultSize;
    }

    public void setHDSize(int hDSize) {
        mHDSize = hDSize;
    }

    public void setPathOut(String pathOut) {
        mGIFFromImageCreator.setPathOut(pathOut);
    }

    public void setFramesDirectory(String directory) {
        mGIFFromImageCreator.setFramesDirectory(directory);
    }

    public void start(UnderBitmapToShareProvider bitmapProvider, OverBitmapToShareProvider overBitmapProvider, Rectangle photoSizeRequirements, int gfxFilterId) {
        mGfxFilterId = gfxFilterId;
        isManyFrames = false;
        mStringReceiveMessage = mContext.getString(R.string.share_gif_receive_frame);

        if (mIShareCreator != null)
            mIShareCreator.onStart();

        mGIFFromImageCreator.setGfxFilterId(gfxFilterId);

        Rectangle fitRect;
        // HD chooses a 1024×1024 square and otherwise 512×512, unless the setters changed these
        // sizes.
        if (isHD()) {
            fitRect = new Rectangle(0, 0, mHDSize, mHDSize);
        } else {
            fitRect = new Rectangle(0, 0, mDefaultSize, mDefaultSize);
        }

        // Only the width and height of the requirements are used; the fitted rectangle starts at
        // 0,0.
        Rectangle gifRect = new Rectangle(0, 0, photoSizeRequirements.getWidth(), photoSizeRequirements.getHeight());
        gifRect.fitInside(fitRect);

        mGIFFromImageCreator.start(bitmapProvider, overBitmapProvider, gifRect);
    }

    public void startAnimated(UnderBitmapToShareProvider bitmapProvider, OverBitmapToShareProvider overBitmapProvider) {
        isManyFrames = true;
        mStringReceiveMessage = mContext.getString(R.string.share_gif_receive_frames);
        mStringGIFFrames = mContext.getString(R.string.share_gif_frames);

        if (mIShareCreator != null) {
            mIShareCreator.onStart();
        }

        mGIFFromImageCreator.startAnimated(bitmapProvider, overBitmapProvider, getSizeLimit(), mSVGDuration);
    }

    private int getSizeLimit() {
        return (isHD()) ? mHDSize : mDefaultSize;
    }

    private IShareCreatorGIFImage mIShareCreatorGIFImage = new IShareCreatorGIFImage() {
        @Override
        public void onStart() {
            if (mIShareCreator != null) {
                mIShareCreator.onProcess(mStringImageToGIF);
            }
        }

        @Override
        public void onStop() {
            if (mIShareCreator != null) {
                mIShareCreator.onStop();
            }
        }

        // Adds this class's share type to the path the creator produced.
        @Override
        public void onCreated(String pathToFile) {
            if (mIShareCreator != null) {
                mIShareCreator.onCreated(mShareType, pathToFile);
            }
        }

        @Override
        public void onFailure(String error, Exception exception) {
            if (mIShareCreator != null) {
                mIShareCreator.onFailure(error, exception);
            }
        }

        @Override
        public void onProgressReceiveFrames() {
            // Routed through onProcessStage, which drops the message when there is no listener.
            onProcessStage(mStringReceiveMessage);
        }

        @Override
        public void onProgressPrepareFrames(int percent) {
            if (isManyFrames) {
                onProcessStage(mStringGIFFrames + ": " + percent + " %");
            }
        }

        @Override
        public void onProgressPrepareAGIF(int percent) {
            if (isManyFrames) {
                // Shows messages such as "GIF: 40 %".
                onProcessStage("GIF: " + percent + " %");
            }
        }
    };
}
