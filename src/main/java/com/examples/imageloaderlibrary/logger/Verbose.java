/*
 * Logger fixed at Android's VERBOSE level; its default tag is "Verbose".
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

/**
 * Verbose 级别日志打印对象
 */
class Verbose extends LogBase {

    private static final int VERBOSE = Log.VERBOSE;

    protected Verbose() {
        super(VERBOSE);
    }

}
