package mobi.cylerix.cameraGL.main.runnable;

import android.os.Handler;
import android.os.HandlerThread;

import mobi.cylerix.cameraGL.tools.Console;

/**
 * One worker thread with its handler, as CameraThread but one per owner: runnables added to it run
 * in order, off the main thread.
 */
public class AnyThread {
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Any earlier thread of this object is stopped first.
     */
    public void start() {
        // Quitting first means the earlier thread is not left running and its handler is not
        // reused.
        quit();

        mHandlerThread = new HandlerThread(AnyThread.class.getSimpleName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Null before start and after quit; add checks for this.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Lets the runnables already added finish, then ends the thread.
     */
    public void quit() {
        if (mHandlerThread == null) {
            return;
        }
        // Messages already due are still run; those posted with a delay that has not yet passed
        // are dropped.
        mHandlerThread.quitSafely();
        try {
            // Blocks the caller until the thread ends. If interrupted, the fields are cleared
            // anyway.
            mHandlerThread.join();
        } catch (final InterruptedException interruptedException) {
            Console.exception(AnyThread.class, interruptedException);
        }
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Runnables added while no thread is running are dropped.
     */
    public void add(final Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }
}
