/*
 * Reads image data from an app resource given by its integer id. Each getStream call opens a new
 * raw-resource stream, so the two-pass decoder can read it twice. This source is never reported as
 * vector art.
 */
package com.examples.imageloaderlibrary.imagesource;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class ResourceImageSource implements ImageSource {

    private final Resources resources;
    private final int id;

    public ResourceImageSource(Resources resources, int id) {
        this.resources = resources;
        this.id = id;
    }

    @Override
    public InputStream getStream() throws IOException {
        return resources.openRawResource(id);
    }

    @Override
    public boolean isVectorImage() {
        return false;
    }

    @Override
    public String toString() {
        return "ResourceImageSource{" +
                "id=" + id +
                '}';
    }
}
