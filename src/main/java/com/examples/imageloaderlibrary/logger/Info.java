/*
 * Logger fixed at Android's INFO level, default tag "Info".
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

/**
 * Info 级别日志打印对象
 */
class Info extends LogBase  {

    private static final int INFO = Log.INFO;

    protected Info() {
        super(INFO);
    }

}
