/*
 * Exposes Kotlin's coroutine-suspended marker as a static field, set once when the class loads.
 */
package app.util;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class CoroutineIntrinsics {
    public static final CoroutineSingletons suspended;

    static {
        suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
