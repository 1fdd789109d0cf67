/*
 * Handles completion of whitelist lookups: each branch works out whether the user is whitelisted,
 * logs an analytics read event, saves the answer under "is_on_whitelist" in prefs and delivers it
 * to onResult on the main thread. The answer is kept in the caller's Ref.BooleanRef, so the code
 * that created the listener can read it too. With step 0, the task result is a list of two query
 * tasks, and either one holding an active entry makes the answer true. Any other step treats the
 * task as a single query whose successful, non-empty result means true.
 */
package app.whitelist

import android.content.ContextWrapper
import android.content.SharedPreferences
import ba.CachePolicy
import ba.QuerySnapshot
import com.bumptech.glide.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class WhitelistCheckListener(
    private val whitelistState: Ref.BooleanRef,
    private val context: ContextWrapper,
    private val prefs: SharedPreferences,
    private val onResult: ((Boolean) -> Unit)?,
    private val step: Int
) : OnCompleteListener<Any> {

    /**
     * The secondary constructor selects step 0, the two-query form.
     */
    constructor(
        context: ContextWrapper,
        prefs: SharedPreferences,
        whitelistState: Ref.BooleanRef,
        onResult: ((Boolean) -> Unit)?
    ) : this(whitelistState, context, prefs, onResult, 0)

    override fun onComplete(task: Task<Any>) {
        when (step) {
            0 -> {
                // The result is a list of two query tasks
                @Suppress("UNCHECKED_CAST")
                val snapshot = task.result as List<Task<*>>?
                snapshot?.get(0)?.let {
                    // The OR keeps a true already held in whitelistState, so this branch can set
                    // the state but never clear it.
                    whitelistState.element = whitelistState.element || hasActiveEntry(it)
                }
                @Suppress("UNCHECKED_CAST")
                val snapshot2 = task.result as List<Task<*>>?
                snapshot2?.get(1)?.let {
                    whitelistState.element = whitelistState.element || hasActiveEntry(it)
                }
                AppUtils.logAnalyticsEvent(context, "social_db_read_whitelist_check", CachePolicy.DEFAULT, 2)
                // apply stores the value asynchronously, so the callback below does not wait for
                // the disk write.
                prefs.edit().putBoolean("is_on_whitelist", whitelistState.element).apply()
                // The callback is posted to Dispatchers.Main, so it runs on the main thread after
                // onComplete has returned.
                GlobalScope.launch(Dispatchers.Main) {
                    onResult?.invoke(whitelistState.element)
                }
            }
            1 -> {
                // Unlike step 0, this overwrites any earlier value.
                whitelistState.element = hasSuccessfulResult(task)
                AppUtils.logAnalyticsEvent(context, "social_db_read_whitelist_check", CachePolicy.DEFAULT, 1)
                prefs.edit().putBoolean("is_on_whitelist", whitelistState.element).apply()
                GlobalScope.launch(Dispatchers.Main) {
                    onResult?.invoke(whitelistState.element)
                }
            }
            else -> {
                whitelistState.element = hasSuccessfulResult(task)
                AppUtils.logAnalyticsEvent(context, "social_db_read_whitelist_check", CachePolicy.DEFAULT, 1)
                prefs.edit().putBoolean("is_on_whitelist", whitelistState.element).apply()
                GlobalScope.launch(Dispatchers.Main) {
                    onResult?.invoke(whitelistState.element)
                }
            }
        }
    }

    /**
     * Comparing isEmpty with false makes a null result count as not whitelisted.
     */
    private fun hasSuccessfulResult(task: Task<Any>): Boolean =
        task.isSuccessful && (task.result as QuerySnapshot?)?.isEmpty == false

    /**
     * Example: an entry whose expires is one second in the past is skipped, one with no expires
     * field counts, and an expires field that getLong reads as null is treated as Long.MAX_VALUE
     * and counts.
     */
    private fun hasActiveEntry(task: Task<*>): Boolean {
        if (!task.isSuccessful) return false
        val snapshot = task.result as QuerySnapshot? ?: return false
        if (snapshot.isEmpty) return false
        // An entry counts when it has no expiry or has not expired yet
        return snapshot.any { doc ->
            !doc.contains("expires") || (doc.getLong("expires") ?: Long.MAX_VALUE) > System.currentTimeMillis()
        }
    }
}
