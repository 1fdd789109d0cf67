/*
 * Logger fixed at Android's DEBUG level; its default tag is "Debug".
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

/**
 * Debug 级别日志打印对象
 */
class Debug extends LogBase {

    private static final int DEBUG = Log.DEBUG;

    protected Debug() {
        super(DEBUG);
    }

}
