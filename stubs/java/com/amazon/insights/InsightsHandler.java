// Stand-in for Amazon Insights' handler of an asynchronous answer (see AmazonInsights): the callback hears the answer
// on the main thread.
package com.amazon.insights;

import android.os.Handler;
import android.os.Looper;

public final class InsightsHandler<T> {
    private final T result;

    InsightsHandler(T result) {
        this.result = result;
    }

    public void setCallback(InsightsCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result));
    }
}
