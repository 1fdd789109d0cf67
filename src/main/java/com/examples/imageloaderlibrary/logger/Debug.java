package com.examples.imageloaderlibrary.logger;

/**
 * Debug 级别日志打印对象
 */
class Debug extends LogBase {

    /**
     * Matches android.util.Log.DEBUG.
     */
    private static final int DEBUG = 3;

    protected Debug() {
        super(DEBUG);
    }

}
