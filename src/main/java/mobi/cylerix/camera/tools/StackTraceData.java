/*
 * Captures the file name, method name and line number of the first stack frame outside a named
 * class and outside this class. It does this once, in the constructor. Console uses it to label
 * log lines with their caller.
 */
package mobi.cylerix.camera.tools;

import mobi.cylerix.cameraGL.tools.Text;

public class StackTraceData {

    private String mFileName;
    private String mMethodName;
    private int mLineNumber;

    public StackTraceData(String removingClassName) {
        set(removingClassName);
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

    private void set(String removingClassName) {
        String currentClassName = getClass().getSimpleName();

        String fileName = "";
        String methodName = "";
        int lineNumber = 0;

        // A new Throwable records the current call stack, with the innermost frame first, so the
        // walk begins inside this class.
        final StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();

        if (stackTraceElements == null) {
            return;
        }

        for (StackTraceElement stackTraceElement : stackTraceElements) {

            if (stackTraceElement == null) {
                continue;
            }

            fileName = stackTraceElement.getFileName();

            if (Text.isEmpty(fileName)) {
                continue;
            }

            // The match is a substring test on the file name. Passing "Console" skips frames in
            // Console.java as well as this file's own frames, which leaves the caller of Console.
            if (!fileName.contains(removingClassName)
                    && !fileName.contains(currentClassName)) {
                methodName = stackTraceElement.getMethodName();
                lineNumber = stackTraceElement.getLineNumber();
                break;
            }
        }

        // If no frame qualifies, the file name is that of the last frame examined, while the
        // method name stays empty and the line number stays 0.
        mFileName = fileName;
        mMethodName = methodName;
        mLineNumber = lineNumber;
    }


}
