/*
 * Throttles three separate groups of AsyncTasks: small bitmaps, big bitmaps and skins. Each group
 * has its own fixed pool of 2 threads, a counter of claimed slots and a bounded deque of up to 3
 * waiting tasks. A run call starts a task if a slot is free and queues it otherwise. The matching
 * remove call must be made once each time a task of that group finishes; it either passes the
 * freed slot to the newest queued task or releases the slot.
 */
package mobi.cylerix.instaplace.gallery;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class GalleryTaskManager {

    /**
     * Counts slots claimed by running small-bitmap tasks. It goes up in runAsyncTasksSmallBitmaps
     * and down only when removeAsyncTaskSmallBitmaps finds the queue empty.
     */
    private volatile int mSmallBitmapsActiveAsync = 0;
    private final int mSmallBitmapsMaxThread = 2;
    private final int mSmallBitmapsMaxQueue = 3;
    /**
     * Its capacity is fixed at 3, and addFirst on a full LinkedBlockingDeque throws
     * IllegalStateException, so the run method trims the deque before adding.
     */
    private final BlockingDeque<AsyncTask<Void, Object, Bitmap[]>> mSmallBitmapsDeQue = new LinkedBlockingDeque<>(mSmallBitmapsMaxQueue);
    private ExecutorService mExecutorSmallBitmaps;

    private volatile int mBigBitmapsActiveAsync = 0;
    private final int mBigBitmapsMaxThread = 2;
    private final int mBigBitmapsMaxQueue = 3;
    private final BlockingDeque<AsyncTask<Void, Void, Bitmap>> mBigBitmapsDeQue = new LinkedBlockingDeque<>(mBigBitmapsMaxQueue);
    private ExecutorService mExecutorBigBitmaps;

    private volatile int mSkinActiveAsync = 0;
    private final int mSkinMaxThread = 2;
    private final int mSkinMaxQueue = 3;
    private final BlockingDeque<AsyncTask<Void, Void, Boolean>> mSkinDeQue = new LinkedBlockingDeque<>(mSkinMaxQueue);
    private ExecutorService mExecutorSkin;
    
    public GalleryTaskManager()
    {
        // Each group gets its own pool, so slow work in one group does not hold up the others.
        mExecutorSmallBitmaps = Executors.newFixedThreadPool(mSmallBitmapsMaxThread);
        mExecutorBigBitmaps = Executors.newFixedThreadPool(mBigBitmapsMaxThread);
        mExecutorSkin = Executors.newFixedThreadPool(mSkinMaxThread);
    }

    // region runAsyncTasksSmallBitmaps, removeAsyncTask
    public void runAsyncTasksSmallBitmaps(AsyncTask<Void, Object, Bitmap[]> asyncTask) {
        // While fewer than 2 slots are claimed, the task claims one and starts at once.
        if (mSmallBitmapsActiveAsync != mSmallBitmapsMaxThread) {
            mSmallBitmapsActiveAsync++;
            asyncTask.executeOnExecutor(mExecutorSmallBitmaps);
        } else {
            // queue is full: drop the oldest waiting task, newest runs first
            if (mSmallBitmapsDeQue.size() == mSmallBitmapsMaxQueue) {
                // For example, with waiting tasks [C, B, A] and a new task D, A is removed and the
                // deque becomes [D, C, B]. The dropped task is never executed.
                mSmallBitmapsDeQue.removeLast();
            }
            mSmallBitmapsDeQue.addFirst(asyncTask);
        }
    }

    /**
     * When a finished task's slot has no waiting task, the counter drops. It is clamped at 0, so
     * extra calls cannot push it negative.
     */
    public void removeAsyncTaskSmallBitmaps() {
        if (mSmallBitmapsDeQue.size() == 0) {
            mSmallBitmapsActiveAsync--;
            if (mSmallBitmapsActiveAsync < 0) {
                mSmallBitmapsActiveAsync = 0;
            }
        } else {
            // The slot passes straight to the front, newest-queued task, so the counter stays
            // unchanged.
            AsyncTask<Void, Object, Bitmap[]> task = mSmallBitmapsDeQue.getFirst();
            mSmallBitmapsDeQue.removeFirst();
            task.executeOnExecutor(mExecutorSmallBitmaps);
        }
    }
    // endregion

    // region runAsyncTasksBigBitmaps, removeAsyncTask
    public void runAsyncTasksBigBitmaps(AsyncTask<Void, Void, Bitmap> asyncTask) {
        // Same slot-or-queue rule as the small-bitmap group, with its own counter, deque and pool.
        if (mBigBitmapsActiveAsync != mBigBitmapsMaxThread) {
            mBigBitmapsActiveAsync++;
            asyncTask.executeOnExecutor(mExecutorBigBitmaps);
        } else {
            if (mBigBitmapsDeQue.size() == mBigBitmapsMaxQueue) {
                mBigBitmapsDeQue.removeLast();
            }
            mBigBitmapsDeQue.addFirst(asyncTask);
        }
    }

    /**
     * Must be called once per finished big-bitmap task; it either starts the newest queued task or
     * releases a slot, clamped at 0.
     */
    public void removeAsyncTaskBigBitmaps() {
        if (mBigBitmapsDeQue.size() == 0) {
            mBigBitmapsActiveAsync--;
            if (mBigBitmapsActiveAsync < 0) {
                mBigBitmapsActiveAsync = 0;
            }
        } else {
            AsyncTask<Void, Void, Bitmap> task = mBigBitmapsDeQue.getFirst();
            mBigBitmapsDeQue.removeFirst();
            task.executeOnExecutor(mExecutorBigBitmaps);
        }
    }
    // endregion

    // region runAsyncTasksSkin, removeAsyncTask
    public void runAsyncTasksSkin(AsyncTask<Void, Void, Boolean> asyncTask) {
        // Same slot-or-queue rule as the other groups, applied to skin tasks.
        if (mSkinActiveAsync != mSkinMaxThread) {
            mSkinActiveAsync++;
            asyncTask.executeOnExecutor(mExecutorSkin);
        } else {
            if (mSkinDeQue.size() == mSkinMaxQueue) {
                mSkinDeQue.removeLast();
            }
            mSkinDeQue.addFirst(asyncTask);
        }
    }

    /**
     * Must be called once per finished skin task; it either starts the newest queued task or
     * releases a slot, clamped at 0.
     */
    public void removeAsyncTaskSkin() {
        if (mSkinDeQue.size() == 0) {
            mSkinActiveAsync--;
            if (mSkinActiveAsync < 0) {
                mSkinActiveAsync = 0;
            }
        } else {
            AsyncTask<Void, Void, Boolean> task = mSkinDeQue.getFirst();
            mSkinDeQue.removeFirst();
            task.executeOnExecutor(mExecutorSkin);
        }
    }
    // endregion
}
