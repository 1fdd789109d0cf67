package com.examples.imageloaderlibrary.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.caverock.androidsvg.SVG;
import com.examples.imageloaderlibrary.BitmapImage;
import com.examples.imageloaderlibrary.Image;
import com.examples.imageloaderlibrary.VectorImage;
import com.examples.imageloaderlibrary.cache.DiskCache;
import com.examples.imageloaderlibrary.cache.MemoryCache;
import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one image off the main thread: from the memory cache, else the disk cache, else by
 * decoding the source and running the options' transformation. Vector sources become a
 * {@link VectorImage}, all others a {@link BitmapImage}. The listener hears of it on the main
 * thread. A null cache is not used.
 */
public class LoadImageTask extends AsyncTask<Void, Void, Image> {

    private final ImageSource imageSource;
    private final ImageLoadingOptions options;
    private final ImageLoadingListener listener;
    private final ImageDecoder decoder;
    private final MemoryCache memoryCache;
    private final DiskCache diskCache;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so no
     * lock is needed.
     */
    private Throwable failure;

    public LoadImageTask(ImageSource imageSource, ImageLoadingOptions options, ImageLoadingListener listener,
                         ImageDecoder decoder, MemoryCache memoryCache, DiskCache diskCache) {
        this.imageSource = imageSource;
        this.options = options;
        this.listener = listener;
        this.decoder = decoder;
        // A skipped cache is nulled here, so loadImage only has to test for null.
        this.memoryCache = options.isSkipMemoryCache() ? null : memoryCache;
        this.diskCache = options.isSkipDiskCache() ? null : diskCache;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work starts.
        listener.onLoadingStarted();
    }

    @Override
    protected Image doInBackground(Void... voids) {
        try {
            return loadImage();
        } catch (Throwable e) {
            // Any failure, out of memory or a filter that can't run included, reaches the listener.
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Image image) {
        // A null result here always means a failure, because a cancelled task gets onCancelled
        // instead of onPostExecute.
        if (image != null) {
            listener.onLoadingComplete(image);
        } else {
            listener.onLoadingFailed(failure);
        }
    }

    @Override
    protected void onCancelled(Image image) {
        // Called in place of onPostExecute after cancel, whatever doInBackground returned.
        listener.onLoadingCanceled();
    }

    private Image loadImage() throws Exception {
        // The transformation is not part of the key: callers that filter one source in several
        // ways give each a source of its own key.
        String key = imageSource + "_" + options.getTargetSize() + "_" + options.getConfig();
        // A hit skips the disk cache, decoding and the transformation, because the cached image
        // was already transformed.
        Image image = memoryCache != null ? memoryCache.get(key) : null;
        if (image != null) {
            return image;
        }
        // Vector images skip the disk cache and the transformation; only the memory cache holds
        // them.
        if (imageSource.isVectorImage()) {
            try (InputStream stream = imageSource.getStream()) {
                // The picture records drawing commands rather than pixels, so the size and config
                // don't shape it.
                image = new VectorImage(SVG.getFromInputStream(stream).renderToPicture());
            }
        } else {
            // A disk hit is the bitmap saved after the transformation, so the transformation isn't
            // run again.
            Bitmap bitmap = diskCache != null ? diskCache.get(key, options.getConfig()) : null;
            if (bitmap == null) {
                bitmap = decoder.decode(imageSource, options.getTargetSize(), options.getConfig());
                if (bitmap == null) {
                    throw new IOException("cannot decode " + imageSource);
                }
                // Checked after the slow decode, so a cancelled load neither transforms nor writes
                // to any cache.
                if (isCancelled()) {
                    return null;
                }
                if (options.getPostTransform() != null) {
                    bitmap = options.getPostTransform().transform(bitmap);
                }
                if (diskCache != null) {
                    // The transformed bitmap is what gets saved, so the key also has to tell
                    // transformations apart.
                    diskCache.save(key, bitmap);
                }
            }
            image = new BitmapImage(bitmap);
        }
        if (memoryCache != null) {
            // Decoded and disk-read images both go in here, so the next load of this key stops at
            // the first check.
            memoryCache.put(key, image);
        }
        return image;
    }
}
