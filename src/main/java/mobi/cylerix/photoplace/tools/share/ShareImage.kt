/*
 * Builds a shareable image file in the background and reports progress through the IShareCreator
 * callbacks. init stores the visible resolution, the two bitmap providers and the filter id, and
 * it must run before share, because share dereferences the stored resolution with !!. share
 * signals onStart and then works in a coroutine. There it caps the output size by heap size and by
 * the configured image size, picks the encoding, has ImageCreator render and write the photo file,
 * and posts onCreated or onFailure on the main thread.
 */
package mobi.cylerix.photoplace.tools.share

import android.app.Activity
import android.graphics.Bitmap
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.camera.model.ResolutionModel
import mobi.cylerix.commonandroid.util.TimingLoggerKt
import mobi.cylerix.commonjava.math.Rectangle
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider
import mobi.cylerix.photoplace.model.Files

/**
 * Creates request for sharing image.
 */
class ShareImage(activity: Activity, iShareCreator: IShareCreator) : ShareBase(activity, iShareCreator) {


    private val mImageCreator: ImageCreator = ImageCreator(mContext)

    /**
     * Resolution on show.
     */
    private var mVisibleRectangle: ResolutionModel? = null

    private var mImageProvider: UnderBitmapToShareProvider? = null

    private var mSkinProvider: OverBitmapToShareProvider? = null

    private var gfxFilterId: Int = 0

    /**
     * @param rectangle resolution on show.
     */
    fun init(rectangle: ResolutionModel,
             skinProvider: OverBitmapToShareProvider,
             imageProvider: UnderBitmapToShareProvider,
             gfxFilterId: Int) {
        mVisibleRectangle = rectangle
        mImageProvider = imageProvider
        mSkinProvider = skinProvider
        this.gfxFilterId = gfxFilterId
    }


    private val logger = TimingLoggerKt()


    /**
     * Start generation of images.
     */
    fun share() {
        mIShareCreator?.onStart()


        logger.reset(TAG, "shareProcess")
        // GlobalScope runs this on the default dispatcher, not tied to the activity, so every
        // callback below is switched back to Dispatchers.Main.
        GlobalScope.launch {
            mImageCreator.setGfxFilterId(gfxFilterId)
            // Caps a square side by heap size: a quarter of maxMemory, square-rooted, then divided
            // by 3. With a 256 MiB heap that is sqrt(67108864) = 8192, giving 2730 px.
            val maxSideByMemory =
                    (Math.sqrt((Runtime.getRuntime().maxMemory() / 4).toDouble()) / 3).toInt()
            val availableFreeAreaWhenCached =
                    Rectangle(0f, 0f,
                            maxSideByMemory.toFloat(), maxSideByMemory.toFloat())
            val availableFreeAreaBound =
                    Rectangle(0f, 0f,
                            getSettings()!!.imageSize.toFloat(),
                            getSettings()!!.imageSize.toFloat())
            // The configured size is shrunk toward the memory cap only when its area is larger
            // than the cap's area.
            if (availableFreeAreaBound.area() > availableFreeAreaWhenCached.area()) {
                availableFreeAreaBound.fitInside(availableFreeAreaWhenCached)
            }
            val visibleRectangle = Rectangle(0.0f, 0.0f,
                    mVisibleRectangle!!.width.toFloat(),
                    mVisibleRectangle!!.height.toFloat())
            visibleRectangle.fitInside(availableFreeAreaBound)
            val settings = getSettings()!!
            // formatAndQuality -1 selects PNG at quality 100. Any other value is used directly as
            // the JPEG quality.
            val compressFormat = when (settings.formatAndQuality) {
                -1 -> Bitmap.CompressFormat.PNG
                else -> Bitmap.CompressFormat.JPEG
            }
            val quality = when (settings.formatAndQuality) {
                -1 -> 100
                else -> settings.formatAndQuality
            }
            logger.addSplit("calculate rectangleKeepAspectRatio")
            try {
                val imageFile = Files.getPhotoFile(mContext)!!
                val createdToShare = mImageCreator
                        .createBitmapToShareAndSaveIntoFile(
                                mImageProvider,
                                mSkinProvider, visibleRectangle, compressFormat, quality,
                                imageFile.path, mIShareCreator)
                logger.addSplit("creating bitmap to share")
                // When the file was made, this sleeps out the rest of 500 ms by
                // logger.currentTime, so onCreated is not posted sooner. For example, 320 ms gives
                // a 180 ms sleep.
                if (mIShareCreator != null && createdToShare) {
                    val currentTime = logger.currentTime()
                    if (currentTime < 500L) {
                        Thread.sleep(500L - currentTime)
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        mIShareCreator?.onCreated(mShareType, imageFile.path)
                    }
                }
            } catch (e: IOException) {
                GlobalScope.launch(Dispatchers.Main) {
                    mIShareCreator?.onFailure(
                            mContext.getString(R.string.share_image_on_failure), e)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        private val TAG = "ShareImage"
    }

    /**
     * onCreated receives share type 0 from this class.
     */
    init {
        mShareType = 0
    }
}
