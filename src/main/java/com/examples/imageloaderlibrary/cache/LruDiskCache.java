/*
 * Stores bitmaps as compressed files in one directory, each named by the MD5 of its key. The only
 * state is on disk: recency is each file's last-modified time, which get updates. save writes to a
 * temporary file, renames it into place, then trims. trimToSize deletes files from the oldest
 * modification time on until the directory's total bytes are within maxSize.
 */
package com.examples.imageloaderlibrary.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file a key in a directory, named by the key's MD5. Once the files pass the size limit the
 * least recently used ones are deleted; sizes are in bytes.
 */
public class LruDiskCache implements DiskCache {

    private final File directory;
    private final int maxSize;
    /**
     * The format save compresses with; it is PNG until setCompressFormat changes it.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public LruDiskCache(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    @Override
    public Bitmap get(String key, Bitmap.Config preferredConfig) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        // Touching the file marks it as recently used.
        file.setLastModified(System.currentTimeMillis());
        // inMutable asks the decoder for a bitmap that callers can modify. A file that cannot be
        // decoded gives null, just as a missing one does.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inMutable = true;
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean save(String key, Bitmap bitmap) throws IOException {
        // The directory is created on first save. If it cannot be created, save throws rather than
        // returning false.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File file = getFile(key);
        // The key's file appears only through the rename, so get never reads a half-written file.
        // A failed compress or rename deletes the temporary file.
        File temp = new File(file.getPath() + ".tmp");
        boolean saved;
        try (OutputStream out = new FileOutputStream(temp)) {
            // PNG is lossless and ignores the quality argument of 100.
            saved = bitmap.compress(compressFormat, 100, out);
        }
        saved = saved && temp.renameTo(file);
        if (!saved) {
            temp.delete();
        }
        // Trimming runs even when the save failed.
        trimToSize();
        return saved;
    }

    @Override
    public boolean remove(String key) {
        // Returns false when no file exists for the key.
        return getFile(key).delete();
    }

    @Override
    public void close() {
        // Files are opened per call, so nothing stays open.
    }

    @Override
    public void clear() {
        for (File file : listFiles()) {
            file.delete();
        }
    }

    @Override
    public int size() {
        long size = 0;
        for (File file : listFiles()) {
            size += file.length();
        }
        // The sum is kept in a long and clamped, so a directory over Integer.MAX_VALUE bytes
        // reports Integer.MAX_VALUE.
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    private void trimToSize() {
        File[] files = listFiles();
        // Oldest first. With maxSize 100 and files of 40, 40 and 40 bytes, size is 120: deleting
        // the oldest leaves 80, and the loop stops there.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        int size = size();
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File[] listFiles() {
        File[] files = directory.listFiles();
        // listFiles gives null when the directory is missing, which becomes an empty array.
        return files != null ? files : new File[0];
    }

    private File getFile(String key) {
        try {
            // %032x pads with leading zeros, so every name is 32 hex digits. Every Java platform
            // must support MD5, so the catch is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
