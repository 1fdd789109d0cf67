package com.examples.imageloaderlibrary.logger;

/**
 * Verbose 级别日志打印对象
 */
class Verbose extends LogBase {

    /**
     * Matches android.util.Log.VERBOSE.
     */
    private static final int VERBOSE = 2;

    protected Verbose() {
        super(VERBOSE);
    }

}
