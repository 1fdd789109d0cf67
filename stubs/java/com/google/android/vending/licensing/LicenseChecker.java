// Stand-in for the Play licensing library (com.google.android.vending.licensing, LVL; not served). The licence server
// can't be reached and is not rebuilt: this one always answers "not licensed", so the app's licence check stays in
// force. The callback hears the answer on the main thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final ServerManagedPolicy policy;
    private Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        // The key is ignored; the real checker decodes it and throws on an invalid one.
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (handler == null) return;
        policy.processServerResponse(ServerManagedPolicy.NOT_LICENSED);
        handler.post(() -> {
            if (policy.allowAccess()) callback.allow(ServerManagedPolicy.LICENSED);
            else callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
        });
    }

    /** No more answers after this. */
    public synchronized void onDestroy() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
