/*
 * Writes messages to Android's log at a level fixed by the subclass constructor. The public log
 * overloads only settle a tag and then hand off to the private println overloads. The tag can be
 * the default tag, the simple class name of an object or a Class, or a given string. The println
 * overloads turn the message into one string and call Log.println. The default tag starts as the
 * runtime subclass's simple name and can be replaced with setDefaultTag.
 */
package com.examples.imageloaderlibrary.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志处理
 */
public class LogBase {

    private final int logLevel;
    private String defaultTag;

    protected LogBase(int logLevel) {
        this.logLevel = logLevel;
        // 默认的TAG
        defaultTag = this.getClass().getSimpleName();
    }

    /**
     * 设置TAG
     *
     * @param defaultTag 新的TAG
     */
    public void setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    public void log(Object obj) {
        log(defaultTag, obj);
    }

    public void log(Object[] objects) {
        log(defaultTag, objects);
    }

    public void log(Object obj, Throwable e) {
        log(defaultTag, obj, e);
    }

    public void log(Object[] objects, Throwable e) {
        log(defaultTag, objects, e);
    }

    /**
     * A String first argument binds to the tag overloads below, not here, because String is more
     * specific than Object; a null where throws NullPointerException.
     */
    public void log(Object where, Object obj) {
        log(where.getClass(), obj);
    }

    public void log(Object where, Object[] objects) {
        log(where.getClass(), objects);
    }

    public void log(Object where, Object obj, Throwable e) {
        log(where.getClass(), obj, e);
    }

    public void log(Object where, Object[] objects, Throwable e) {
        log(where.getClass(), objects, e);
    }

    public void log(Class where, Object obj) {
        log(where.getSimpleName(), obj);
    }

    public void log(Class where, Object[] objects) {
        log(where.getSimpleName(), objects);
    }

    public void log(Class where, Object obj, Throwable e) {
        log(where.getSimpleName(), obj, e);
    }

    public void log(Class where, Object[] objects, Throwable e) {
        log(where.getSimpleName(), objects, e);
    }

    public void log(String tag, Object obj) {
        println(logLevel, tag, obj);
    }

    public void log(String tag, Object[] objects) {
        println(logLevel, tag, objects);
    }

    public void log(String tag, Object obj, Throwable e) {
        println(logLevel, tag, obj, e);
    }

    public void log(String tag, Object[] objects, Throwable e) {
        println(logLevel, tag, objects, e);
    }

    private void println(int level, String tag, Object obj) {
        // A null tag becomes the empty string, and a null message becomes the text "null".
        println(level, (tag == null) ? "" : tag, String.valueOf(obj));
    }

    private void println(int level, String tag, Object[] objects) {
        // Arrays are printed element by element; for example, {"a", 1, null} becomes [a, 1, null].
        println(level, (tag == null) ? "" : tag, Arrays.toString(objects));
    }

    private void println(int level, String tag, Object obj, Throwable e) {
        println(level, (tag == null) ? "" : tag, String.valueOf(obj), e);
    }

    private void println(int level, String tag, Object[] objects, Throwable e) {
        println(level, (tag == null) ? "" : tag, Arrays.toString(objects), e);
    }

    private void println(int level, String tag, String msg, Throwable e) {
        // The stack trace goes on a new line after the message, in the same log entry.
        println(level, tag, msg + "\n" + Log.getStackTraceString(e));
    }

    private void println(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

}
