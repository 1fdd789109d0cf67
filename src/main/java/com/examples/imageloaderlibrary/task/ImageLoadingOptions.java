package com.examples.imageloaderlibrary.task;

import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.process.BitmapTransformation;
import com.examples.imageloaderlibrary.util.ImageSize;

/**
 * How one image is loaded: its size, bitmap config, caches, placeholder and the step run on the
 * decoded bitmap. Made with {@link Builder}.
 */
public class ImageLoadingOptions {

    /**
     * Part of the cache key, together with the config.
     */
    private final ImageSize targetSize;
    private final Bitmap.Config config;
    /**
     * Only stops the load from reading or writing the memory cache; entries already there stay.
     */
    private final boolean skipMemoryCache;
    /**
     * Only stops the load from reading or writing the disk cache; saved files stay.
     */
    private final boolean skipDiskCache;
    /**
     * Not copied: every load using these options shows this same bitmap.
     */
    private final Bitmap placeHolder;
    /**
     * Not part of the cache key, so options that differ only here share cached images for a
     * source.
     */
    private final BitmapTransformation postTransform;

    private ImageLoadingOptions(Builder builder) {
        targetSize = builder.targetSize;
        config = builder.config;
        skipMemoryCache = builder.skipMemoryCache;
        skipDiskCache = builder.skipDiskCache;
        placeHolder = builder.placeHolder;
        postTransform = builder.postTransform;
    }

    public ImageSize getTargetSize() {
        return targetSize;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    /**
     * Shown by display until the image is loaded; null shows nothing new.
     */
    public Bitmap getPlaceHolder() {
        return placeHolder;
    }

    /**
     * Run on the decoded bitmap before it is cached and delivered; null when none was given.
     */
    public BitmapTransformation getPostTransform() {
        return postTransform;
    }

    /**
     * Defaults: the original size, ARGB_8888, both caches used, no placeholder, no transformation.
     */
    public static class Builder {
        /**
         * ORIGINAL decodes at full size and appears in cache keys as 2147483647x2147483647.
         */
        private ImageSize targetSize = ImageSize.ORIGINAL;
        /**
         * Four bytes per pixel with alpha. RGB_565 takes two bytes but has no alpha. The config is
         * part of the cache key.
         */
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private boolean skipMemoryCache;
        private boolean skipDiskCache;
        private Bitmap placeHolder;
        private BitmapTransformation postTransform;

        /**
         * Not checked: a null or non-positive size passes straight to the decoder and the cache
         * key.
         */
        public Builder targetSize(ImageSize targetSize) {
            this.targetSize = targetSize;
            return this;
        }

        public Builder config(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder skipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        public Builder skipDiskCache() {
            this.skipDiskCache = true;
            return this;
        }

        public Builder placeHolder(Bitmap placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        /**
         * A later call replaces the earlier step; chain several with a MultiTransformation.
         */
        public Builder postTransform(BitmapTransformation postTransform) {
            this.postTransform = postTransform;
            return this;
        }

        /**
         * Each build reads the builder's current values, so one builder can make several option
         * sets.
         */
        public ImageLoadingOptions build() {
            return new ImageLoadingOptions(this);
        }
    }
}
