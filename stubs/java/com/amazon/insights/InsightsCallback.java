// Stand-in for Amazon Insights' callback (see AmazonInsights): hears an answer, or an error, which goes to the log.
package com.amazon.insights;

import android.util.Log;

import com.amazon.insights.error.InsightsError;

public abstract class InsightsCallback<T> {
    public abstract void onComplete(T result);

    public void onError(InsightsError error) {
        Log.e("AmazonInsights", error.getMessage());
    }
}
