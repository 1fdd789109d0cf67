/*
 * Passes a value on according to kind: 0 forwards it to a ValueConsumer target, 1 to a
 * ResultCallback target, and any other kind to every consumer waiting under the String key target
 * in PendingRequests.
 */
package R

import java.util.ArrayList

import consumers.ValueConsumer
import requests.PendingRequests
import requests.RequestResult
import results.ResultCallback

class CallbackRelay : ValueConsumer {
    val kind: Int
    var target: Any? = null

    constructor() {
        this.kind = 0
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun accept(value: Any?) {
        when (this.kind) {
            0 -> {
                // The no-argument constructor leaves target null, so accept throws here until
                // target is set.
                val listener = (this.target as ValueConsumer?) ?: throw NullPointerException("Listener is not set.")
                listener.accept(value)
            }
            1 -> {
                val result = value as RequestResult? ?: RequestResult(-3)
                (this.target as ResultCallback).onResult(result)
            }
            else -> {
                val result = value as RequestResult?
                // Take the waiting replies for this key out of the shared map before answering them.
                val replies = synchronized(PendingRequests.lock) {
                    val pending = PendingRequests.pendingReplies
                    // A missing key returns early. Removing the entry under the lock means each
                    // waiting list is answered at most once, and its consumers run after the lock
                    // is released.
                    val list = pending.get(this.target as String) as ArrayList<*>? ?: return
                    pending.remove(this.target as String)
                    list
                }
                var i = 0
                while (i < replies.size) {
                    (replies[i] as ValueConsumer).accept(result)
                    i++
                }
            }
        }
    }
}
