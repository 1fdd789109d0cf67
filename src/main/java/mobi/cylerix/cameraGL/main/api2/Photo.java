/*
 * Picks the largest JPEG output size offered by the camera's stream configuration and, when the
 * photo thread has a handler, builds an ImageReader of that size whose surface receives still
 * captures. Each image that arrives is wrapped in a GetBytesFromImage runnable queued on the photo
 * thread. That runnable copies the image bytes, closes the image and passes the bytes to the
 * ICameraAPIBase listener through onPictureTaken. If no size or no handler is available, no reader
 * is built and getSurface returns null.
 */
package mobi.cylerix.cameraGL.main.api2;

import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import mobi.cylerix.cameraGL.interfaces.ICameraAPIBase;
import mobi.cylerix.cameraGL.main.runnable.AnyThread;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class Photo {
    private StreamConfigurationMap mStreamConfigurationMap;
    private ICameraAPIBase mICameraAPIBase;
    private AnyThread mPhotoThread;
    private Resolution mResolution;
    private ImageReader mImageReader;

    public Photo(StreamConfigurationMap streamConfigurationMap, AnyThread photoThread, ICameraAPIBase listener) {
        mStreamConfigurationMap = streamConfigurationMap;
        mICameraAPIBase = listener;
        setResolution();
        closeImageReader();
        // A null photo thread gives a null handler, which skips reader creation below.
        Handler handler = (photoThread == null) ? null : photoThread.getHandler();
        mPhotoThread = photoThread;
        if (handler != null && mResolution != null) {
            // Two is the maximum number of images that may be acquired from this reader at once;
            // each one is closed in GetBytesFromImage.run.
            mImageReader = ImageReader.newInstance(mResolution.getWidth(), mResolution.getHeight(), ImageFormat.JPEG, 2);
            // Passing the handler makes the availability callback run on the photo thread's
            // looper.
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, handler);
        }
    }

    public Surface getSurface() {
        return (mImageReader != null) ? mImageReader.getSurface() : null;
    }

    public Resolution getResolution() {
        return mResolution;
    }

    public void closeImageReader() {
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    private void setResolution() {
        Size size = getImageSize();
        // With no usable size, mResolution stays null, and the constructor then builds no
        // ImageReader.
        if (size == null) {
            return;
        }
        int width = size.getWidth();
        int height = size.getHeight();
        mResolution = new Resolution(width, height);
    }

    private Size getImageSize() {
        if (mStreamConfigurationMap == null) {
            Console.error(getClass(), "mStreamConfigurationMap == null");
            return null;
        }
        Size[] sizes = mStreamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
        if (sizes == null || sizes.length == 0) {
            Console.error(getClass(), "sizes == null || sizes.length == 0");
            return null;
        }
        // The area comparator picks the size with the most pixels, so 4000x3000 (12,000,000) wins
        // over 4608x2592 (11,943,936) even though the latter is wider.
        return Collections.max(Arrays.asList(sizes), new CompareSizesByArea());
    }

    private class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            // Both products are computed as long so large sizes cannot overflow int, and signum
            // reduces the difference to -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(final ImageReader reader) {
            if (mPhotoThread == null || reader == null) {
                return;
            }
            // acquireNextImage may yield null; the runnable checks for a null image before reading
            // it.
            mPhotoThread.add(new GetBytesFromImage(reader.acquireNextImage(), mICameraAPIBase, mOnImageAvailableListener));
        }
    };

    /**
     * Copies one captured image into a byte array off the reader callback, then drops every
     * reference it holds so the image and listener can be collected.
     */
    private static class GetBytesFromImage implements Runnable {

        private Image mImage;
        private ICameraAPIBase mListener;
        private ImageReader.OnImageAvailableListener mOnImageAvailableListener;

        public GetBytesFromImage(Image image, ICameraAPIBase listener,
                                 ImageReader.OnImageAvailableListener listenerIn) {
            mImage = image;
            mListener = listener;
            mOnImageAvailableListener = listenerIn;
        }

        @Override
        public void run() {
            if (mImage != null) {
                byte[] bytes = null;
                try {
                    // A JPEG image keeps its compressed data in its first plane, and remaining()
                    // gives the exact byte count to copy.
                    ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
                    bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                } catch (Exception e) {
                    Console.exception(getClass(), e);
                }
                // The image is closed even when copying failed, so its slot in the reader is
                // released.
                try {
                    mImage.close();
                } catch (Exception e) {
                    Console.exception(getClass(), e);
                }
                // bytes stays null if the copy threw, in which case the listener is not called.
                if (bytes != null && mListener != null) {
                    mListener.onPictureTaken(bytes);
                }
            }
            mImage = null;
            mListener = null;
            // With a null reader, the callback hits its own guard and returns without acquiring
            // anything.
            mOnImageAvailableListener.onImageAvailable(null);
            mOnImageAvailableListener = null;
        }
    }
}
