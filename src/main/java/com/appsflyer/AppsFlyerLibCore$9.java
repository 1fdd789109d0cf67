/*
 * Receives the outcome of an aa request: on success it merges the returned entries into the
 * captured params map, stores that map as JSON and passes it on; on error it stores the unmerged
 * params and reports the error to the static listener.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.aa;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9 implements aa.a_2 {
    private Map params;
    private WeakReference contextRef;

    AppsFlyerLibCore$9(Map params, WeakReference contextRef) {
        this.params = params;
        this.contextRef = contextRef;
    }

    @Override
    public final void ɩ(Map<String, String> result) {
        // A returned key that already exists in params overwrites the old value, so the result
        // wins.
        for (String key : result.keySet()) {
            this.params.put(key, result.get(key));
        }

        this.sendDeepLinkAttribution(this.params);
        AppsFlyerLibCore.access$44600(this.params);
    }

    @Override
    public final void ı(String error) {
        // With no listener set, nothing is stored and the error is dropped.
        if (AppsFlyerLibCore.г != null) {
            this.sendDeepLinkAttribution(this.params);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + String.valueOf(error));
            AppsFlyerLibCore.г.onAttributionFailure(error);
        }

    }

    // Stores the attribution data as JSON under "deeplinkAttribution" while the context is still alive
    private void sendDeepLinkAttribution(Map<String, String> attribution) {
        // The context is held weakly, so once it is collected the write is skipped.
        if (this.contextRef.get() != null) {
            JSONObject json = new JSONObject(attribution);
            String jsonString = json.toString();
            AppsFlyerLibCore.access$47700((Context)this.contextRef.get(), "deeplinkAttribution", jsonString);
        }

    }
}
