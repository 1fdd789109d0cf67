package com.examples.imageloaderlibrary;

/**
 * 调试模式开关
 */
public class Build {

    /**
     * 调试模式 开关
     */
    public final static boolean DEBUG = true;

}
