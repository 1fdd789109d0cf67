// Stand-in for the Facebook SDK's GraphRequest (see FacebookSdk): a request to the Graph API. The stand-in's Graph
// server has no data: every request is answered with an empty "data" list, on the main thread.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {
    private final String graphPath;
    private final Bundle parameters;
    private Callback callback;

    public GraphRequest(String graphPath, Bundle parameters, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public GraphRequestAsyncTask executeAsync() {
        return new GraphRequestAsyncTask(this);
    }

    /** The answer of the stand-in's Graph server to this request. */
    GraphResponse answer() {
        return new GraphResponse("{\"data\":[]}");
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
