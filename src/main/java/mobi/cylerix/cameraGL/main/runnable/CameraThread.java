/*
 * Keeps a single process-wide background looper thread in static fields so that runnables can be
 * posted to it from anywhere. start always stops any earlier thread first, add posts work to the
 * current handler, and quit stops the thread and drops the handler. Calls made before start or
 * after quit find a null handler.
 */
package mobi.cylerix.cameraGL.main.runnable;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import mobi.cylerix.cameraGL.tools.Console;

public final class CameraThread {
    private static HandlerThread mHandlerThread;
    private static Handler mHandler;

    public static void start() {
        // Stopping first means at most one thread is owned at a time; a second start replaces the
        // old thread only after it has exited.
        quit();

        mHandlerThread = new HandlerThread(CameraThread.class.getSimpleName());
        mHandlerThread.start();
        mHandler       = new Handler(mHandlerThread.getLooper());
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void quit() {
        if(mHandlerThread != null) {
            // quitSafely lets messages that are already due run before the looper stops. Older
            // releases only offer quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            }
            else {
                mHandlerThread.quit();
            }
            try {
                // Blocks the caller until the thread exits. If the wait is interrupted, the
                // exception is logged and mHandlerThread stays set.
                mHandlerThread.join();
                mHandlerThread = null;
            }
            catch (final InterruptedException interruptedException) {
                Console.exception(CameraThread.class, interruptedException);
            }

            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    public static void add(final Runnable runnable) {
        // Before start or after quit, the runnable is dropped without notice.
        if(mHandler != null) {
            mHandler.post(runnable);
        }
    }
}
