/*
 * Singleton wrapping Handler.createAsync, whose messages bypass looper synchronization barriers;
 * that call needs API 28 or newer.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

public final class HandlerFactory {

    public static final HandlerFactory instance = new HandlerFactory();

    @NotNull
    public final Handler createHandler(@NotNull Looper looper) {

        return Handler.createAsync(looper);
    }
}
