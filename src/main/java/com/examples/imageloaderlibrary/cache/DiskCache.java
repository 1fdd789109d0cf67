package com.examples.imageloaderlibrary.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 磁盘缓存
 */
public interface DiskCache {

    /**
     * Returns root directory of disk cache
     */
    File getDirectory();

    /**
     * Returns cached image
     */
    Bitmap get(String key, Bitmap.Config preferredConfig);

    /**
     * @return true - 缓存图片处理成功; false - 缓存图片处理失败
     */
    boolean save(String key, Bitmap bitmap) throws IOException;

    /**
     * Removes image associated with incoming key
     */
    boolean remove(String key);

    /**
     * The remaining operations have no documented contract here; return values and units depend on
     * the implementation.
     */
    void close();

    void clear();

    int size();

    int maxSize();

    /**
     * Sets the format later saves compress with; it does not say whether existing entries are
     * rewritten.
     */
    void setCompressFormat(Bitmap.CompressFormat compressFormat);
}
