/*
 * Logging helpers that send messages to the Android log at info or error level, with a fixed tag
 * for each kind. The variants that take a Class first prefix the message with a caller label, and
 * the private two-argument getInfo then picks the Log call from the type.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class Console {

    private static final int INFO = 0;
    private static final int EXCEPTION = 1;
    private static final int ERROR = 2;

    public static void info(Class clazz, String string) {
        getInfo(INFO, clazz, string);
    }

    public static void exception(Class clazz, Throwable string) {
        getInfo(EXCEPTION, clazz, getExceptionMessage(string));
    }

    public static void error(Class clazz, String string) {
        getInfo(ERROR, clazz, string);
    }

    public static void info(String str) {
        android.util.Log.i(">> INFO >> ", str);
    }

    public static void error(String str) {
        android.util.Log.e(">> ERROR >> ", str);
    }

    public static void exception(String str) {
        android.util.Log.e(">> EXCEPTION >> ", str);
    }

    /**
     * With a null class, the label is the file name plus method of the first frame outside Console
     * and StackTraceData, for example "Foo.java.run". A local or anonymous class uses its
     * enclosing method, and any other class uses the method from the stack trace.
     */
    private static void getInfo(int type, Class clazz, String string) {
        String start;
        if (clazz == null) {
            StackTraceData std = new StackTraceData("Console");
            start = std.getFileName() + "." + std.getMethodName();
        } else {
            String className = clazz.getSimpleName() + ".";
            if (clazz.getEnclosingMethod() == null) {
                StackTraceData std = new StackTraceData("Console");
                start = className + std.getMethodName();
            } else {
                start = className + clazz.getEnclosingMethod().getName();
            }
        }
        String res = start + ": ";
        res += string;
        getInfo(type, res);
    }

    private static void getInfo(int type, String info) {
        switch (type) {
            case EXCEPTION:
                exception(info);
                break;
            case ERROR:
                error(info);
                break;
            // Any unknown type is logged as info.
            default:
                info(info);
        }
    }

    private static String getExceptionMessage(Throwable e) {
        String res = "";
        // The message and the localized message are joined with " , ", and a null throwable gets a
        // fixed placeholder.
        if (e != null) {
            res = e.getMessage() + " , " + e.getLocalizedMessage();
        } else {
            res = " not known exception (?)";
        }
        return res;
    }

}
