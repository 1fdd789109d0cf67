/*
 * Single-method callback interface through which callers hand one n value to whatever implements
 * it.
 */
package app.callback;

import E9.n;

public interface ResultCallback {
    void onResult(n s);
}
