package com.examples.imageloaderlibrary.logger;

/**
 * Info 级别日志打印对象
 */
class Info extends LogBase  {

    /**
     * Matches android.util.Log.INFO.
     */
    private static final int INFO = 4;

    protected Info() {
        super(INFO);
    }

}
