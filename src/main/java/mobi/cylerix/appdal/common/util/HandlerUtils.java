package mobi.cylerix.appdal.common.util;

import android.os.Handler;

public class HandlerUtils {

    /**
     * Posts the given {@link Runnable} with a delay on a new {@link Handler}
     * bound to the current thread's looper.
     *
     * @param runnable executed after the delay
     * @param millis time in ms
     */
    public static void postDelayed(Runnable runnable, long millis) {
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none.
        new Handler().postDelayed(runnable, millis);
    }
}
