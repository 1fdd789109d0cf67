/*
 * Implements every ImageLoadingListener callback as a no-op, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package com.examples.imageloaderlibrary.listener;

import com.examples.imageloaderlibrary.Image;

/**
 * 默认空实现，实现需要的方法
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFailed(Throwable e) {

    }

    @Override
    public void onLoadingComplete(Image loadedImage) {

    }

    @Override
    public void onLoadingCanceled() {

    }

}
