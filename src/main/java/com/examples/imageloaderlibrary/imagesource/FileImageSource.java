/*
 * Reads an image file by its path on disk. Each getStream call opens a new FileInputStream, which
 * the caller must close. Paths ending in ".svg", in any letter case, count as vector images.
 */
package com.examples.imageloaderlibrary.imagesource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads a file by path; each getStream call opens a new stream.
 */
public class FileImageSource implements ImageSource {

    private final String path;

    public FileImageSource(String path) {
        this.path = path;
    }

    @Override
    public InputStream getStream() throws IOException {
        return new FileInputStream(path);
    }

    @Override
    public boolean isVectorImage() {
        return path.toLowerCase(Locale.ROOT).endsWith(".svg");
    }

    @Override
    public String toString() {
        return "FileImageSource{" +
                "path=" + path +
                '}';
    }
}
