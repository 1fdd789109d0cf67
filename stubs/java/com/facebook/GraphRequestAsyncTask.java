// Stand-in for the Facebook SDK's GraphRequestAsyncTask (see GraphRequest): a request on its way; its callback
// hears the answer on the main thread unless it is cancelled first.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class GraphRequestAsyncTask {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable delivery;
    private boolean done;

    GraphRequestAsyncTask(GraphRequest request) {
        delivery = () -> {
            done = true;
            GraphRequest.Callback callback = request.getCallback();
            if (callback != null) callback.onCompleted(request.answer());
        };
        mainHandler.post(delivery);
    }

    /** True if the answer had not been delivered yet, and now won't be. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (done) return false;
        mainHandler.removeCallbacks(delivery);
        done = true;
        return true;
    }
}
