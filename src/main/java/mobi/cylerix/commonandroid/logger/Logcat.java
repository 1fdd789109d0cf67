package mobi.cylerix.commonandroid.logger;

import android.util.Log;

/**
 * Logcat levels: each constant writes to android.util.Log at its priority. The tag is the simple
 * name of a given class, a given string itself, or the simple class name of any other object.
 */
public enum Logcat {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    private static final String DEFAULT_TAG = "Logcat";

    private final int priority;

    Logcat(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        log(DEFAULT_TAG, message, null);
    }

    public void log(Object tag, String message) {
        log(tag, message, null);
    }

    public void log(Object tag, Throwable throwable) {
        log(tag, null, throwable);
    }

    public void log(Object tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            // Message and stack trace are joined by a newline. A throwable alone gives only the
            // trace.
            text = (text.isEmpty() ? "" : text + "\n") + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tagOf(tag), text);
    }

    static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        // Class is checked before CharSequence, so a class gives its simple name rather than
        // "class ..." from toString.
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        // An anonymous class has an empty simple name, so its tag is empty.
        return tag.getClass().getSimpleName();
    }
}
