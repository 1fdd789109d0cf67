/*
 * Writes tagged messages to the Android log at three levels. The Class-based overloads prefix each
 * message with a source such as "Foo.bar: ". That source is taken from the class, or from the call
 * stack through StackTraceData. They then route the text through getInfo to the plain String
 * overloads, which pick the log tag and priority.
 */
package mobi.cylerix.camera.tools;

import android.util.Log;

public class Console {

    private static final int INFO = 0;
    private static final int EXCEPTION = 1;
    private static final int ERROR = 2;

    public static void info(Class classObject, String message) {
        getInfo(INFO, classObject, message);
    }

    public static void exception(Class classObject, Throwable throwable) {
        getInfo(EXCEPTION, classObject, getExceptionMessage(throwable));
    }

    public static void error(Class classObject, String message) {
        getInfo(ERROR, classObject, message);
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

    /**
     * The source is built three ways. With no class, it is the caller's file name and method,
     * found by skipping Console frames. For an anonymous or local class, it is the simple name
     * plus the enclosing method's name. Otherwise it is the simple name plus the method taken from
     * the stack trace.
     */
    private static void getInfo(int msgType, Class classObject, String message) {
        String source;

        if (classObject == null) {
            StackTraceData stackTraceData = new StackTraceData("Console");
            source = stackTraceData.getFileName() + "." + stackTraceData.getMethodName();
        } else {
            source = classObject.getSimpleName() + ".";

            if (classObject.getEnclosingMethod() == null) {
                StackTraceData stackTraceData2 = new StackTraceData("Console");
                source += stackTraceData2.getMethodName();
            } else {
                source += classObject.getEnclosingMethod().getName();
            }
        }

        message = source + ": " + message;
        getInfo(msgType, message);
    }

    /**
     * Unknown type values fall back to the info level. EXCEPTION and ERROR both log at error
     * priority but use different tags.
     */
    private static void getInfo(int msgType, String message) {
        switch(msgType) {
            case INFO:
                info(message);
                break;

            case EXCEPTION:
                exception(message);
                break;

            case ERROR:
                error(message);
            break;

            default:
                info(message);
        }
    }

    /**
     * Joins the message and the localized message with " , ". A null throwable yields the fixed
     * fallback text instead.
     */
    private static String getExceptionMessage(Throwable throwable) {
        String message = " not known exception (?)";

        if (throwable != null) {
            message = throwable.getMessage();
            message += " , " + throwable.getLocalizedMessage();
        }
        return message;
    }
}
