package app.util;

import app.coroutine2.CoroutineSingletons;

/**
 * Holds the shared suspension marker in one static field.
 */
public abstract class CoroutineIntrinsics {
    public static final CoroutineSingletons suspended;

    static {
        // Reading this field makes AdImageView initialize before the marker is assigned.
        AdImageView.ShowListener listener = AdImageView.listener;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Every reader of suspended sees the same COROUTINE_SUSPENDED instance.
        suspended = coroutineSingletons;
    }
}
