/*
 * Creates threads that all carry one fixed name and the daemon flag given at construction.
 */
package app.core

import java.util.concurrent.ThreadFactory

import okhttp3.internal.EMPTY_BYTE_ARRAY

public class NamedDaemonThreadFactory(@JvmField val name: String, @JvmField val daemon: Boolean) :
    ThreadFactory {
    public override fun newThread(runnable: Runnable): Thread {
        val emptyBytes = EMPTY_BYTE_ARRAY
        // Every thread gets the same name.
        val thread = Thread(runnable, name)
        thread.isDaemon = daemon
        return thread
    }
}
