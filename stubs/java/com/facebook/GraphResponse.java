// Stand-in for the Facebook SDK's GraphResponse (see GraphRequest): the JSON that the Graph server answered.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException e) {
            parsed = null;
        }
        this.jsonObject = parsed;
    }

    /** The answer as JSON; null if it was none. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
