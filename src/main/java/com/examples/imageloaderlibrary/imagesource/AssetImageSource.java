/*
 * Opens an image packed in the app's assets by its asset path, and tells vector files from raster
 * ones by the path's extension.
 */
package com.examples.imageloaderlibrary.imagesource;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads a file of the app's assets by its path there; ".svg" files are vector images.
 */
public class AssetImageSource implements ImageSource {

    private final AssetManager assetManager;
    private final String path;

    public AssetImageSource(AssetManager assetManager, String path) {
        this.assetManager = assetManager;
        this.path = path;
    }

    @Override
    public InputStream getStream() throws IOException {
        return assetManager.open(path);
    }

    @Override
    public boolean isVectorImage() {
        // Locale.ROOT keeps the case rules the same on every device, so "Logo.SVG" counts as
        // vector.
        return path.toLowerCase(Locale.ROOT).endsWith(".svg");
    }

    @Override
    public String toString() {
        // LoadImageTask builds its cache key from this text, so two sources with the same path
        // share cached images.
        return "AssetImageSource{" +
                "path=" + path +
                '}';
    }
}
