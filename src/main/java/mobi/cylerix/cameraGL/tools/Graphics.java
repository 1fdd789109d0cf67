/*
 * Turns image bytes, views, existing bitmaps and the current OpenGL surface into Android bitmaps,
 * and tries to keep memory down. A byte decode falls back to a subsampled decode through
 * scaledBitmapFromStream when the full-size decode runs out of memory. scaleByStreaming reuses
 * that same path by first re-encoding the bitmap as JPEG. A surface capture is queued onto the GL
 * thread, where the pixels are read, flipped and channel-swapped, and the result is handed to an
 * IBitmapCapture callback.
 */
package mobi.cylerix.cameraGL.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class Graphics
{
    /**
     * Decodes at full size first, and only an OutOfMemoryError switches to the subsampled decode,
     * with width and height used as the size limits; data that cannot be decoded yields null.
     */
    public static Bitmap bytesToBitmap(byte[] pictureData, int width, int height)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
        }
        catch (OutOfMemoryError outOfMemoryError)
        {
            Console.exception(Graphics.class, outOfMemoryError);
            bitmap = Graphics.scaledBitmapFromStream(new ByteArrayInputStream(pictureData), width, height);
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap scaledBitmapFromStream(final InputStream inputStream, final int maxWidth, final int maxHeight)
    {
        if ((inputStream == null) || (maxHeight == 0) || (maxHeight == 0))
        {
            Console.error(Graphics.class, "inputStream == null || bitmapHeight == 0 || bitmapHeight == 0");
            return null;
        }
        // The 32768-byte buffer equals the mark limit below, so the header read while measuring
        // must fit in it for reset to rewind to the start.
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 32768);
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            if ((maxWidth > 0) && (maxHeight > 0))
            {
                final BitmapFactory.Options decodeBoundsOptions = new BitmapFactory.Options();
                decodeBoundsOptions.inJustDecodeBounds = true;
                bufferedInputStream.mark(32768);
                BitmapFactory.decodeStream(bufferedInputStream, null, decodeBoundsOptions);
                bufferedInputStream.reset();
                final int bitmapWidth = decodeBoundsOptions.outWidth;
                final int bitmapHeight = decodeBoundsOptions.outHeight;
                // Taking the smaller ratio keeps at least one side no smaller than its limit, and
                // max(1, ...) covers sources smaller than the limits, where the division gives 0;
                // for example, 4000x3000 with limits 1000x1000 gives min(4, 3) = 3.
                options.inSampleSize = Math.max(1, Math.min(bitmapWidth / maxWidth, bitmapHeight / maxHeight));
            }
            return BitmapFactory.decodeStream(bufferedInputStream, null, options);
        }
        catch (IOException ioException)
        {
            Console.exception(Graphics.class, ioException);
            return null;
        }
        finally
        {
            try
            {
                // Closing the buffered wrapper also closes the caller's stream.
                bufferedInputStream.close();
            }
            catch (IOException ioException)
            {
                Console.exception(Graphics.class, ioException);
            }
        }
    }

    private static ByteArrayInputStream bitmapToStream(Bitmap bitmap)
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG at quality 75 is lossy and carries no alpha, so the result of scaleByStreaming
        // differs from its input in more than size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
        byte[] array = outputStream.toByteArray();
        return new ByteArrayInputStream(array);
    }

    public static Bitmap bitmapFromView(View view, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleByStreaming(Bitmap bitmap, int width, int height)
    {
        return scaledBitmapFromStream(bitmapToStream(bitmap), width, height);
    }

    public static void captureBitmap(final GLSurfaceView glSurfaceView, final IBitmapCapture bitmapCapture)
    {
        // queueEvent runs the block on the renderer thread, where the surface's EGL context is
        // current, so eglGetCurrentContext returns it; onReady is therefore called on that thread,
        // and it may receive null.
        glSurfaceView.queueEvent(new Runnable()
        {
            public void run()
            {
                GL10 gl = (GL10)((EGL10)EGLContext.getEGL()).eglGetCurrentContext().getGL();
                Bitmap capture = createBitmapFromGLSurface(0, 0, glSurfaceView.getWidth(), glSurfaceView.getHeight(), gl);
                if (bitmapCapture != null)
                {
                    bitmapCapture.onReady(capture);
                }
            }
        });
    }

    @Nullable
    private static Bitmap createBitmapFromGLSurface(int x, int y, int width, int height, GL10 gl)
    {
        int[] bitmap = new int[width * height];
        int[] bitmapSource = new int[width * height];
        IntBuffer intBuffer = IntBuffer.wrap(bitmap);
        intBuffer.position(0);
        try
        {
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            for (int i = 0; i < height; i++)
            {
                offset1 = i * width;
                // glReadPixels returns rows bottom-up, so row i is written to row height - i - 1
                // of the second array, which makes the image upright.
                offset2 = (height - i - 1) * width;
                for (int j = 0; j < width; j++)
                {
                    // With the bytes R, G, B, A in memory, the int reads as 0xAABBGGRR, and
                    // swapping the red and blue bytes gives ARGB; for example, opaque red
                    // 0xFF0000FF becomes 0xFFFF0000.
                    int texturePixel = bitmap[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        }
        catch (GLException glException)
        {
            Console.exception(Graphics.class, glException);
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);
    }
}
