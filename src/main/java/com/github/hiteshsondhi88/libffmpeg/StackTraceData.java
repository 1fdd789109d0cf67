/*
 * Records, at construction, the file, method and line of the first stack frame whose file name
 * contains neither the given class name nor this class's simple name, so that a logger can report
 * its caller.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class StackTraceData {

    private String mFileName;
    private String mMethodName;
    private int mLineNumber;

    public StackTraceData(String className) {
        set(className);
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public int getLineNumber() {
        return mLineNumber;
    }

    private void set(String className) {

        String currentClass = this.getClass().getSimpleName();

        StackTraceElement[] elements = (new Throwable()).getStackTrace();

        if (elements == null) {
            return;
        }

        // If no frame qualifies, file ends as the last frame's file name while method stays empty
        // and line stays 0, because file is overwritten on every pass.
        String file = "";
        String method = "";
        int line = 0;

        for (StackTraceElement e : elements) {
            if (e != null) {
                file = e.getFileName();
                if (!Text.isEmpty(file)) {
                    if (!file.contains(className) && !file.contains(currentClass)) {
                        method = e.getMethodName();
                        line = e.getLineNumber();
                        break;
                    }
                }
            }
        }

        mFileName = file;
        mMethodName = method;
        mLineNumber = line;
    }

}
