/*
 * Renders a shareable image. It gets a square base bitmap from an under-bitmap provider, crops it
 * to the requested rectangle, optionally applies a photo filter, draws an overlay from an
 * over-bitmap provider on top and compresses the result into a file. Stage messages go to an
 * IShareCreator as each step starts, and timing splits go to a shared TimingLoggerKt. When
 * filtering yields null or memory runs out, the requested rectangle is halved in place and the
 * whole method recurses. setGfxFilterId picks the filter before creation, and 0 means none.
 */
package mobi.cylerix.photoplace.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

import java.io.FileOutputStream;
import java.io.IOException;

import mobi.cylerix.commonandroid.util.TimingLoggerKt;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;
import mobi.cylerix.photoplace.data.repository.UnderBitmapToShareProvider;

public class ImageCreator {

    private static final String TAG = "ImageCreator";
    private Context context;
    /**
     * Filter key looked up in the application's filter repository; 0 skips filtering.
     */
    private int mGfxFilterId;
    private TimingLoggerKt logger = new TimingLoggerKt();

    public ImageCreator(Context context)
    {
        this.context = context;
    }

    public void setGfxFilterId(int gfxFilterId) {
        mGfxFilterId = gfxFilterId;
    }

    public boolean createBitmapToShareAndSaveIntoFile(UnderBitmapToShareProvider bitmapProvider, OverBitmapToShareProvider overBitmapProvider, Rectangle sizeRequired, Bitmap.CompressFormat quality, int compression, String filePath, IShareCreator iShareCreator) throws IOException {
        System.out.println("createBitmapToShareAndSaveIntoFile " + sizeRequired);
        logger.reset(TAG, "createBitmapToShareAndSaveIntoFile");
        boolean result;
        try {
            iShareCreator.onProcess(context.getString(R.string.preparing_photo));

            // The base bitmap is requested as a square of the larger side, e.g. a 1200×800 request
            // asks for 1200×1200.
            int resolution = (int) Math.max(sizeRequired.width, sizeRequired.height);
            Bitmap bitmap = bitmapProvider.getBitmap(resolution, resolution);
            Rectangle filterRects = new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The requested rectangle is passed through fitInside against the bitmap bounds before
            // its x, y, width and height are used as the crop area.
            sizeRequired.fitInside(filterRects);

            Bitmap bmp = Bitmap.createBitmap(bitmap, (int) sizeRequired.x, (int) sizeRequired.y, (int) sizeRequired.width, (int) sizeRequired.height);
            bmp = getFilteredBitmap(bmp);
            // A null filter result is handled like running out of memory: width and height are
            // halved in place on the caller's rectangle and the method recurses, e.g. 1200×800
            // becomes 600×400.
            if (bmp == null) {
                sizeRequired.width /= 2.0f;
                sizeRequired.height /= 2.0f;
                result = createBitmapToShareAndSaveIntoFile(bitmapProvider, overBitmapProvider, sizeRequired, quality, compression, filePath, iShareCreator);
            } else {
                logger.addSplit("Preparing photo...");
                iShareCreator.onProcess(context.getString(R.string.preparing_overlay));
                //draw overlay
                Bitmap overlayBitmap = overBitmapProvider.getBitmap(bmp.getWidth(), bmp.getHeight());

                logger.addSplit("Preparing overlay...");
                iShareCreator.onProcess(context.getString(R.string.merging_photo_with_overlay));

                // The overlay, requested at the cropped photo's size, is drawn at 0,0 onto a
                // Canvas backed by bmp, so the merge writes into the photo bitmap itself.
                Canvas canvas = new Canvas(bmp);
                // Matching densities keeps drawBitmap from rescaling the overlay by the density
                // ratio.
                overlayBitmap.setDensity(canvas.getDensity());
                canvas.drawBitmap(overlayBitmap, 0, 0, null);

                // A zero-sized result is reported as false without writing a file.
                if(bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                    logger.addSplit("Merging photo with overlay...");
                    iShareCreator.onProcess(context.getString(R.string.saving_photo));
                    // try-with-resources closes the stream even if compress throws, and an
                    // IOException from opening the file goes to the caller. compress takes the
                    // format from quality and the 0–100 level from compression.
                    try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                        bmp.compress(quality, compression, outputStream);
                    }
                    logger.addSplit("Saving photo...");
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (OutOfMemoryError error) {

            // An OutOfMemoryError anywhere in the steps above triggers the same halve-and-retry as
            // a null filter result, and the retry's result becomes this call's result.
            System.out.println("createBitmapToShareAndSaveIntoFile " + sizeRequired);
            error.printStackTrace();
            sizeRequired.width /= 2.0f;
            sizeRequired.height /= 2.0f;

            result = createBitmapToShareAndSaveIntoFile(bitmapProvider, overBitmapProvider, sizeRequired, quality, compression, filePath, iShareCreator);
        }
        // Each recursive call also resets and dumps the same logger, so one creation can log
        // several times.
        logger.dumpToLog();
        return result;
    }

    private Bitmap getFilteredBitmap(Bitmap bmp) {
        // Requires the application context to be a PhotoPlaceApplication. The filter is fetched by
        // mGfxFilterId, and its transform result, possibly null, is returned in place of the
        // input.
        if (mGfxFilterId != 0)
        {
            BitmapTransformation transformation = ((PhotoPlaceApplication)context.getApplicationContext()).getPhotoFilterRepository().getPhotoFilterList().get(mGfxFilterId);
            bmp = transformation.transform(bmp);

        }
        return bmp;
    }
}
