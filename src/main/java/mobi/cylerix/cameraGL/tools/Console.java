/*
 * Formats log messages and routes them to android.util.Log. The Class-taking overloads prefix the
 * text with a caller label and pass it to the String overloads, which write info to Log.i and
 * errors and exceptions to Log.e, each under a fixed tag. For example, error(Buffers.class,
 * "mediaCodec == null") logs "Buffers.<method>: mediaCodec == null" under the ERROR tag.
 */
package mobi.cylerix.cameraGL.tools;

import android.util.Log;

/**
 * This class is used to handle debug console info (info, exception, error)
 */
public class Console {

    private final static int INFO = 0;
    private final static int EXCEPTION = 1;
    private final static int ERROR = 2;

    public static void info(Class caller, String message) {
        getInfo(INFO, caller, message);
    }

    public static void exception(Class caller, Throwable t) {
        getInfo(EXCEPTION, caller, getExceptionMessage(t));
    }

    public static void error(Class caller, String message) {
        getInfo(ERROR, caller, message);
    }

    public static void info(String message) {
        Log.i(">> INFO >> ", message);
    }

    public static void error(String message) {
        Log.e(">> ERROR >> ", message);
    }

    public static void exception(String message) {
        Log.e(">> EXCEPTION >> ", message);
    }

    private static void getInfo(int debugType, Class caller, String message) {
        String callerDebugName = null;

        if (caller == null) {
            StackTraceData callerTraceDefault = new StackTraceData("Console");
            callerDebugName = callerTraceDefault.getFileName() + "." + callerTraceDefault.getMethodName();
        } else {
            callerDebugName = caller.getSimpleName() + ".";

            // getEnclosingMethod is non-null only for local or anonymous classes declared inside a
            // method; otherwise the method name comes from a StackTraceData built with "Console".
            if (caller.getEnclosingMethod() == null) {
                StackTraceData callerTrace = new StackTraceData("Console");
                callerDebugName = callerDebugName + callerTrace.getMethodName();
            } else {
                callerDebugName = callerDebugName + caller.getEnclosingMethod().getName();
            }
        }

        String finalMessage = new StringBuilder()
                .append(callerDebugName)
                .append(": ")
                .append(message)
                .toString();

        getInfo(debugType, finalMessage);

    }

    private static void getInfo(int debugType, String message) {
        // Any unknown type falls through to info, so the message is still logged.
        switch (debugType) {
            case EXCEPTION:
                exception(message);
                break;
            case ERROR:
                error(message);
                break;
            case INFO:
            default:
                info(message);
                break;
        }
    }

    /**
     * Joins getMessage and getLocalizedMessage, which are often identical; a null message prints
     * as "null". A null throwable gives a fixed placeholder instead.
     */
    private static String getExceptionMessage(Throwable e) {
        return e != null
                ? e.getMessage()
                + " , "
                + e.getLocalizedMessage()
                : " not known exception (?)";
    }

}
