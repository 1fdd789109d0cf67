/*
 * Callback contract that delivers a request code, a result code and an arguments bundle.
 */
package app.dialog;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    @NotNull
    Companion Companion = app.dialog.Companion.INSTANCE;

    void deliverResult(int requestCode, int resultCode, Bundle arguments);
}
