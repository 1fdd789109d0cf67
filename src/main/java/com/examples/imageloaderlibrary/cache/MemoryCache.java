package com.examples.imageloaderlibrary.cache;

import com.examples.imageloaderlibrary.Image;

/**
 * 内存缓存
 */
public interface MemoryCache {

    /**
     * 存储url对应的图片
     *
     * @param uri   请求图片url参数
     * @param image 图片
     * @return 之前缓存图片，若无，则返回null
     */
    Image put(String uri, Image image);

    /**
     * 返回对应的URL图片
     */
    Image get(String uri);

    /**
     * 根据uri地址删除对应的图片
     */
    Image remove(String uri);

    /**
     * 清空所有内存图片
     */
    void clear();

}
