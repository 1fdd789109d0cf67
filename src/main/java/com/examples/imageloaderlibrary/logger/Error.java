/*
 * Logger fixed at Android's ERROR level; its default tag is "Error".
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

/**
 * Error 级别日志打印对象
 */
class Error extends LogBase {

    private static final int ERROR = Log.ERROR;

    protected Error() {
        super(ERROR);
    }

}
