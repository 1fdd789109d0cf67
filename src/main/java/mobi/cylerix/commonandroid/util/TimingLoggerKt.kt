package mobi.cylerix.commonandroid.util

import android.os.SystemClock
import android.util.Log

/**
 * A simple class for stopwatch-style timing log.
 *
 * Often times we have several tasks to perform, and we'd like to know how
 * long each one takes.  We also like to see the results in logcat.
 *
 * Use it like this:
 *
 *      TimingLoggerKt timings = new TimingLoggerKt();
 *      timings.reset("MyTag", "methodA");
 *      // Do some work...
 *      timings.addSplit("work 1");
 *      // More work...
 *      timings.addSplit("work 2");
 *      // More work...
 *      timings.addSplit("work 3");
 *      timings.dumpToLog();
 */
class TimingLoggerKt {

    private var tag = ""
    private var label = ""
    private val splitList: MutableList<Split> = mutableListOf()

    /**
     * Clears the splits and starts new timings that will be logged
     * using the specific tag.
     *
     * @param tag the log tag to use while logging the timings
     * @param label a string to be displayed with each set of timings
     */
    fun reset(tag: String, label: String) {
        this.tag = tag
        this.label = label
        splitList.clear()
        // The unlabeled start split is what dumpToLog() and currentTime() read as splitList[0];
        // both throw if reset() was never called.
        addSplit("")
    }

    /**
     * Create a split and store it in list.
     */
    fun addSplit(splitLabel: String) {
        splitList.add(Split(splitLabel))
    }

    /**
     * Dumps timing information to the debug log using the tag passed to
     * [reset].
     */
    fun dumpToLog() {
        // enabled is shared by all instances; when false, nothing is logged, but splits are still
        // recorded.
        if (!enabled) return

        Log.d(tag, "$label: begin")
        val first = splitList[0].time
        val size = splitList.size
        // Each line shows the time since the previous split: splits at 100, 130 and 180 ms log 30
        // ms and 50 ms.
        for (i in 1 until size) {
            val time = splitList[i].time
            val splitLabel = splitList[i].label
            val prevSplitTime = splitList[i - 1].time
            Log.d(tag, "$label:      ${time - prevSplitTime} ms, $splitLabel")
        }
        // The total runs until now, not until the last split.
        val now = SystemClock.elapsedRealtime()
        Log.d(tag, "$label: end ${now - first} ms")
    }

    /**
     * Milliseconds since the first split was added.
     */
    fun currentTime(): Long {
        return SystemClock.elapsedRealtime() - splitList[0].time
    }

    /**
     * Labelled point in time at which the split was created.
     */
    class Split(val label: String) {
        /**
         * elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes do not
         * affect the splits.
         */
        val time = SystemClock.elapsedRealtime()
    }

    companion object {
        /**
         * true to run timings, false for no timings
         */
        var enabled = true
    }
}
