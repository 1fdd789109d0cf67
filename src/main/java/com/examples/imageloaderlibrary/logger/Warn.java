package com.examples.imageloaderlibrary.logger;

/**
 * Warn 级别日志打印对象
 */
class Warn extends LogBase {

    /**
     * Matches android.util.Log.WARN.
     */
    private static final int WARN = 5;

    protected Warn() {
        super(WARN);
    }

}
