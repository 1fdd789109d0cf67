package app.core

import java.util.concurrent.ThreadFactory

import okhttp3.internal.Util

public class NamedDaemonThreadFactory(@JvmField val name: String, @JvmField val daemon: Boolean) :
    ThreadFactory {
    public override fun newThread(runnable: Runnable): Thread {
        // Not read later in this method.
        val emptyBytes = Util.EMPTY_BYTE_ARRAY
        val thread = Thread(runnable, name)
        // Daemon threads do not keep the JVM alive once other threads finish.
        thread.isDaemon = daemon
        return thread
    }
}
