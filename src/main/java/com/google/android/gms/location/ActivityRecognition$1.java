/*
 * Supplies the factory that builds the activity recognition client when a Google API client
 * connects. The generic a method casts its untyped options and delegates to c, which constructs a
 * jg from the context, looper and both listeners plus the fixed "activity_recognition" string.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api$ApiOptions$NoOptions;
import com.google.android.gms.common.api.Api$a;
import com.google.android.gms.common.api.Api$b;
import com.google.android.gms.common.api.GoogleApiClient$ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient$OnConnectionFailedListener;
import com.google.android.gms.internal.gy;
import com.google.android.gms.internal.jg;

final class ActivityRecognition$1
implements Api$b {
    @Override
    public final Api$a a(Context context, Looper looper, gy settings, Object o, GoogleApiClient$ConnectionCallbacks callbacks,
            GoogleApiClient$OnConnectionFailedListener listener) {
        // A non-null options object of any other type throws ClassCastException here, while null
        // passes the cast.
        return c(context, looper, settings, (Api$ApiOptions$NoOptions) o, callbacks, listener);
    }

    // Builds the activity recognition client; the settings and options are not used.
    public final jg c(Context context, Looper looper, gy settings, Api$ApiOptions$NoOptions options,
            GoogleApiClient$ConnectionCallbacks callbacks, GoogleApiClient$OnConnectionFailedListener listener) {
        return new jg(context, looper, callbacks, listener, "activity_recognition");
    }

    @Override
    public final int getPriority() {
        // Integer.MAX_VALUE is the largest int, so no other builder can report a higher priority.
        return Integer.MAX_VALUE;
    }
}
