/*
 * Rate-limits actions keyed by an integer request code. Each code can carry several FrequencyCap
 * rules, and request allows the action only when every rule still has room in its trailing time
 * window. An allowed request records a timestamp in the history, and the Callback learns the
 * outcome. The history can be exported, imported or cleared, and save and restore hand this
 * manager to the optional Saver.
 */
package mobi.cylerix.commonandroid.control

import java.io.Serializable
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class FrequencyCapsManager {

    interface Saver {
        fun save(host: FrequencyCapsManager)
        fun restore(host: FrequencyCapsManager)
    }

    /**
     * While null, save and restore do nothing.
     */
    var saver: Saver? = null

    /**
     * A code's caps are combined with AND; a code with no caps is always allowed.
     */
    private val ruleMap: MutableMap<Int, MutableList<FrequencyCap>> = HashMap()
    /**
     * Only allowed requests leave a timestamp; refused ones are not recorded, and old entries stay
     * until they are cleared.
     */
    private var history: MutableMap<Int, MutableList<Date>> = ConcurrentHashMap()

    /**
     * Adding the same cap twice only checks it twice; the outcome does not change.
     */
    fun addFrequencyCap(requestCode: Int, frequencyCap: FrequencyCap) {
        ruleMap.getOrPut(requestCode) { mutableListOf() }.add(frequencyCap)
    }

    /**
     * Allows at most amount requests within the last milliseconds; an amount of 0 or less refuses
     * every request.
     */
    class FrequencyCap(
            internal var amount: Int,
            internal var milliseconds: Long
    ) : Serializable

    interface Callback {
        fun onAllowed()
        fun onRefused()
    }

    open class CallbackAdapter : Callback {
        override fun onAllowed() {}
        override fun onRefused() {}
    }

    class StubCallback : Callback {
        override fun onAllowed() {}
        override fun onRefused() {}
    }

    /**
     * For example, with a cap of 3 per 60000 ms and 3 allowed requests in the last minute, 3 < 3
     * fails and onRefused is called; the callback runs while the lock is held.
     */
    @Synchronized
    fun request(requestCode: Int, callback: Callback) {
        var result = true
        val rules = ruleMap.getOrPut(requestCode) { mutableListOf() }
        for (rule in rules) {
            // The non-short-circuit and evaluates every rule even after one has failed.
            result = result and (numberOfResponsesFromLastMilliseconds(requestCode, rule.milliseconds) < rule.amount)
        }
        if (result) {
            // The request is recorded before onAllowed runs, so it already counts against the next
            // request.
            history.getOrPut(requestCode) { mutableListOf() }.add(Date())
            callback.onAllowed()
        } else {
            callback.onRefused()
        }
    }

    /**
     * Removes only the timestamps; the code's caps stay registered.
     */
    fun clearHistoryOf(requestCode: Int) {
        history.getOrPut(requestCode) { mutableListOf() }.clear()
    }

    fun clearHistory() {
        history.clear()
    }

    /**
     * Copies only the map: the timestamp lists are the same objects the manager keeps appending
     * to.
     */
    fun export(): MutableMap<Int, MutableList<Date>> = history.toMutableMap()

    /**
     * Replaces the lists for codes present in data and keeps every other code; the given lists are
     * stored without copying.
     */
    fun importHistory(data: Map<Int, List<Date>>) {
        @Suppress("UNCHECKED_CAST")
        history.putAll(data as Map<Int, MutableList<Date>>)
    }

    fun save() {
        saver?.save(this)
    }

    fun restore() {
        saver?.restore(this)
    }

    private fun numberOfResponsesFromLastMilliseconds(requestCode: Int, milliseconds: Long): Int {
        val responses = history.getOrPut(requestCode) { mutableListOf() }
        // Computed in Long milliseconds, so windows longer than Int.MAX_VALUE ms (about 24.8 days)
        // give a correct cutoff.
        val since = Date(System.currentTimeMillis() - milliseconds)
        // The comparison is strict, so a timestamp exactly at the cutoff no longer counts.
        return responses.count { it.after(since) }
    }

}
