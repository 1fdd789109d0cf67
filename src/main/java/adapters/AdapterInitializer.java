/*
 * Contract for adapters that either attach a ResultCallback alone, or initialize with a Context
 * and RequestParams and report back through the callback.
 */
package adapters;

import requests.RequestParams;

import R.ResultCallback;

import android.content.Context;

public interface AdapterInitializer {
    void attach(ResultCallback callback);

    void initialize(Context context, RequestParams params, ResultCallback callback);
}
