package com.examples.imageloaderlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.examples.imageloaderlibrary.cache.DiskCache;
import com.examples.imageloaderlibrary.cache.LruDiskCache;
import com.examples.imageloaderlibrary.cache.LruMemoryCache;
import com.examples.imageloaderlibrary.cache.MemoryCache;
import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.listener.ImageLoadingListener;
import com.examples.imageloaderlibrary.listener.SimpleImageLoadingListener;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.task.LoadImageTask;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载器: one per process. {@link #init} sets up the caches; without it images still load,
 * uncached.
 */
public class ImageLoader {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static ImageLoader instance;

    private final ImageDecoder decoder = new ImageDecoderImpl();
    /**
     * The load each view waits for, so a recycled view shows only its latest image.
     */
    private final Map<ImageView, LoadImageTask> displayTasks = new WeakHashMap<>();
    private MemoryCache memoryCache;
    private DiskCache diskCache;

    /**
     * synchronized so that threads racing on first use share one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The memory cache takes an eighth of the heap; the disk cache lives in the app's cache
     * directory.
     */
    public void init(Context context) {
        // A 256 MiB heap gives 32 MiB. maxMemory() is a long and may be Long.MAX_VALUE, hence the
        // cap at Integer.MAX_VALUE. Calling init again replaces both caches.
        memoryCache = new LruMemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
        diskCache = new LruDiskCache(new File(context.getCacheDir(), "images"), DISK_CACHE_SIZE);
    }

    public void clearMemoryCache() {
        // memoryCache stays null until init.
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * Returns the task unstarted: the caller executes it, and may cancel it.
     */
    public LoadImageTask load(ImageSource imageSource, ImageLoadingOptions options, ImageLoadingListener listener) {
        // Before init both caches are null, and they are passed as they are.
        return new LoadImageTask(imageSource, options, listener, decoder, memoryCache, diskCache);
    }

    /**
     * Shows the options' placeholder, then the loaded image, in the view. A load still running for
     * the same view is cancelled.
     */
    public void display(final ImageSource imageSource, ImageLoadingOptions options, final ImageView imageView,
                        final Resources resources) {
        // Removed and cancelled before the placeholder is shown, so a late result from the old
        // load cannot overwrite it.
        LoadImageTask previous = displayTasks.remove(imageView);
        if (previous != null) {
            previous.cancel(true);
        }
        if (options.getPlaceHolder() != null) {
            imageView.setImageDrawable(new BitmapDrawable(resources, options.getPlaceHolder()));
        }
        LoadImageTask task = load(imageSource, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(Image image) {
                displayTasks.remove(imageView);
                // Any other Image type leaves the placeholder in place.
                if (image instanceof BitmapImage) {
                    imageView.setImageDrawable(new BitmapDrawable(resources, ((BitmapImage) image).getImageObject()));
                } else if (image instanceof VectorImage) {
                    imageView.setImageDrawable(new PictureDrawable(((VectorImage) image).getImageObject()));
                }
            }

            @Override
            public void onLoadingFailed(Throwable cause) {
                displayTasks.remove(imageView);
                Log.w("ImageLoader", "display(" + imageSource + ") failed", cause);
            }
        });
        // Registered before the task starts, so its completion callback finds this entry to
        // remove.
        displayTasks.put(imageView, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
