package com.examples.imageloaderlibrary.logger;

/**
 * Error 级别日志打印对象
 */
class Error extends LogBase {

    /**
     * Matches android.util.Log.ERROR.
     */
    private static final int ERROR = 6;

    protected Error() {
        super(ERROR);
    }

}
