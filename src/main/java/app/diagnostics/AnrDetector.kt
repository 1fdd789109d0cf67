/*
 * Watches for this app hanging by scanning the activity manager's processes in error state for a
 * not-responding entry with this app's uid. For such an entry it captures the main thread's
 * current stack as a JSON array string and sends it through ThreadGuard. lastStackTrace carries
 * over between calls, so a repeat of the same stack is not sent again. The whole scan runs under
 * CrashGuard: it is skipped while CrashGuard flags this class, and any throwable is handed back to
 * CrashGuard.
 */
package app.diagnostics

import android.app.ActivityManager
import android.os.Looper
import com.facebook.appevents.j_2
import crashguard.CrashGuard
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import org.json.JSONArray
import reporting.ThreadGuard
import app.data.Checks

object AnrDetector {
    /**
     * Entries from other processes are ignored by comparing their uid with this one.
     */
    val appUid = android.os.Process.myUid()
    val scheduledExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Replaced only when a report is about to be sent.
     */
    var lastStackTrace: String = ""
    val eventLogger = j_2(4)

    fun reportAnr(activityManager: ActivityManager) {
        if (CrashGuard.isCrashing(AnrDetector::class.java)) return
        try {
            // A null list means nothing is in error state, and the safe call makes that case a
            // no-op.
            activityManager.processesInErrorState?.forEach { errorInfo ->
                // Condition 2: the process is not responding
                if (errorInfo.condition == 2 && errorInfo.uid == appUid) {
                    // The stack comes from the main looper's thread, not from the thread calling
                    // this method.
                    val mainThread = android.os.Looper.getMainLooper().thread
                    val stackArray = JSONArray()
                    mainThread.stackTrace.forEach { stackTraceElement ->
                        stackArray.put(stackTraceElement.toString())
                    }

                    // Skip if duplicate
                    val currentString = stackArray.toString()
                    // Checks.isReportable runs only when the stack differs from the last one sent,
                    // because && short-circuits.
                    if (currentString != lastStackTrace && Checks.isReportable(mainThread)) {
                        // Set before send(), so if send() throws, this stack still counts as sent
                        // and is not retried.
                        lastStackTrace = currentString
                        ThreadGuard.create(errorInfo.shortMsg, currentString).send()
                    }
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(AnrDetector::class.java, e)
        }
    }
}
