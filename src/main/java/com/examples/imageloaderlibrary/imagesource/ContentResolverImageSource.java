/*
 * Reads an image through a ContentResolver, turning a null stream into an exception. It takes an
 * image as vector if the resolver reports the SVG MIME type or the path ends in ".svg". Its
 * toString, the bare URI, is the text LoadImageTask puts into its cache key.
 */
package com.examples.imageloaderlibrary.imagesource;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads a content or file URI through the content resolver.
 */
public class ContentResolverImageSource implements ImageSource {

    private final ContentResolver contentResolver;
    private final Uri uri;

    public ContentResolverImageSource(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public InputStream getStream() throws IOException {
        InputStream stream = contentResolver.openInputStream(uri);
        // A null stream becomes a FileNotFoundException naming the URI, so the caller gets a
        // failure rather than a null to decode.
        if (stream == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return stream;
    }

    @Override
    public boolean isVectorImage() {
        // getPath can be null, for example for an opaque URI, so the extension test runs only when
        // a path exists.
        String path = uri.getPath();
        return "image/svg+xml".equals(contentResolver.getType(uri))
                || (path != null && path.toLowerCase(Locale.ROOT).endsWith(".svg"));
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
