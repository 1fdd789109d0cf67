/*
 * Logger fixed at Android's WARN level, default tag "Warn".
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

/**
 * Warn 级别日志打印对象
 */
class Warn extends LogBase {

    private static final int WARN = Log.WARN;

    protected Warn() {
        super(WARN);
    }

}
