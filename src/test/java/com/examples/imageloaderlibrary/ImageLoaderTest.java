/*
 * Loads local image files through the ImageLoader singleton and checks what one shared listener
 * receives. The cases are decoding subsampled to a target size in a chosen bitmap config with a
 * post transform, reuse from the memory and disk caches unless the options skip them, failure
 * reporting, and display into an ImageView. Display shows a placeholder first and draws SVG as a
 * PictureDrawable. Background work runs inline on the calling thread and results arrive only when
 * the main looper is idled, so every test follows the same execute-then-idle order.
 */
package com.examples.imageloaderlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.examples.imageloaderlibrary.imagesource.FileImageSource;
import com.examples.imageloaderlibrary.listener.SimpleImageLoadingListener;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.util.ImageSize;
import com.examples.imageloaderlibraryfilters.android.Invert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Loading through ImageLoader as the editor, filter list, logos and stickers do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private Application context;
    /**
     * events, images and failures fill in callback order across a test, so later assertions index
     * into them by load order.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Image> images = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();

    private final SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted() {
            events.add("started");
        }

        @Override
        public void onLoadingFailed(Throwable e) {
            events.add("failed");
            failures.add(e);
        }

        @Override
        public void onLoadingComplete(Image loadedImage) {
            events.add("complete");
            images.add(loadedImage);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(context);
        // Swapping the AsyncTask executor for Runnable::run makes background work run inline; what
        // reaches the main looper still waits for an explicit idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void loadsAFileSubsampledToTheTargetInTheConfigAndRunsThePostTransform() throws IOException {
        File file = write(400, 200, "photo.jpg", Bitmap.CompressFormat.JPEG);
        ImageLoadingOptions options = new ImageLoadingOptions.Builder()
                .targetSize(new ImageSize(100, 100))
                .config(Bitmap.Config.RGB_565)
                .postTransform(new Invert())
                .skipMemoryCache()
                .skipDiskCache()
                .build();

        // Both caches are skipped so the result comes from decoding the file itself, not from an
        // image kept by an earlier load.
        ImageLoader.getInstance().load(new FileImageSource(file.getPath()), options, listener).execute();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("started", "complete"), events);
        Bitmap bitmap = ((BitmapImage) images.get(0)).getImageObject();
        // Halving once keeps both sides at least 100: 200x100.
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // RGB_565 has no alpha channel, and the decoded bitmap keeps the requested config even
        // after the post transform.
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        // The left half was red, so inverted it is cyan.
        int pixel = bitmap.getPixel(10, 50);
        assertTrue(Color.red(pixel) < 16 && Color.green(pixel) > 240 && Color.blue(pixel) > 240);
    }

    @Test
    public void keepsImagesInMemoryAndOnDiskUnlessTheOptionsSkipThem() throws IOException {
        File file = write(64, 64, "logo.png", Bitmap.CompressFormat.PNG);
        FileImageSource source = new FileImageSource(file.getPath());
        ImageLoadingOptions cached = new ImageLoadingOptions.Builder().targetSize(new ImageSize(32, 32)).build();

        load(source, cached);
        load(source, cached);
        // assertSame proves the instance itself is reused, not a fresh decode of the same file.
        assertSame("the second load comes from memory", images.get(0), images.get(1));

        // With the file gone and memory cleared, the image still comes from the disk cache.
        assertTrue(file.delete());
        ImageLoader.getInstance().clearMemoryCache();
        load(source, cached);
        // A different instance with a 32-pixel width shows a decode from the disk copy rather than
        // the memory one; 64 halved once gives 32.
        assertNotSame(images.get(0), images.get(2));
        assertEquals(32, ((BitmapImage) images.get(2)).getImageObject().getWidth());

        // Skipping both caches forces a read of the deleted file, which must fail.
        load(source, new ImageLoadingOptions.Builder().targetSize(new ImageSize(32, 32))
                .skipMemoryCache().skipDiskCache().build());
        assertEquals("failed", events.get(events.size() - 1));
        // failures.get(0) is the first failure of the test, and the only one, since the earlier
        // loads all succeeded.
        assertTrue(failures.get(0) instanceof FileNotFoundException);
    }

    @Test
    public void displayShowsThePlaceholderThenTheImageAndDrawsSvgAsAPicture() throws IOException {
        File png = write(40, 20, "sticker.png", Bitmap.CompressFormat.PNG);
        File svg = new File(context.getCacheDir(), "sticker.svg");
        try (FileWriter writer = new FileWriter(svg)) {
            writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"30\" height=\"10\">"
                    + "<rect width=\"30\" height=\"10\" fill=\"red\"/></svg>");
        }
        ImageView imageView = new ImageView(context);
        Bitmap placeholder = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The same options serve both displays; only the disk cache is skipped.
        ImageLoadingOptions options = new ImageLoadingOptions.Builder().placeHolder(placeholder).skipDiskCache().build();

        ImageLoader.getInstance().display(new FileImageSource(png.getPath()), options, imageView, context.getResources());
        // display shows the placeholder synchronously, before the main looper is idled.
        assertSame(placeholder, ((BitmapDrawable) imageView.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idle();
        // No target size is set, so the 40x20 PNG arrives at its full width.
        assertEquals(40, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        ImageLoader.getInstance().display(new FileImageSource(svg.getPath()), options, imageView, context.getResources());
        shadowOf(Looper.getMainLooper()).idle();
        // The cast itself asserts that the SVG is shown as a PictureDrawable, whose picture keeps
        // the 30x10 size from the svg attributes.
        PictureDrawable drawable = (PictureDrawable) imageView.getDrawable();
        assertEquals(30, drawable.getPicture().getWidth());
        assertEquals(10, drawable.getPicture().getHeight());
    }

    private void load(FileImageSource source, ImageLoadingOptions options) {
        // execute runs the load inline under the overridden executor; idling the main looper then
        // delivers the listener callbacks.
        ImageLoader.getInstance().load(source, options, listener).execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Left half red, right half blue. */
    private File write(int width, int height, String name, Bitmap.CompressFormat format) throws IOException {
        // An ARGB_8888 source keeps the colours exact before compression; the split at width / 2f
        // gives the red left half that the invert test samples at x 10.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG colours close to pure red, so the inverted pixel thresholds
            // hold; PNG ignores the quality value.
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
