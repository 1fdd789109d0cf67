package com.examples.imageloaderlibrary;

/**
 * 图片接口
 * <p>
 * 实现不同的类型图片加载
 */
public interface Image<T> {

    /**
     * 获取图片对象，通常使用的位图图像
     */
    T getImageObject();

}
