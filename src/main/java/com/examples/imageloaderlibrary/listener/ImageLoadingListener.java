package com.examples.imageloaderlibrary.listener;

import com.examples.imageloaderlibrary.Image;

/**
 * 图片数据加载监听器
 */
public interface ImageLoadingListener {

    /**
     * 开始加载
     */
    void onLoadingStarted();

    /**
     * 加载失败
     * @param cause 异常
     */
    void onLoadingFailed(Throwable cause);

    /**
     * 加载成功
     */
    void onLoadingComplete(Image image);

    /**
     * 加载取消
     */
    void onLoadingCanceled();

}
