/*
 * Pairs a work item id with its WorkManager state as a value object; equality, hash code and
 * string form all read both lateinit fields, so both must be set before any of these is called.
 */
package app.network

import androidx.work.WorkInfo

class IdAndState {
    lateinit var itemId: String
    lateinit var state: WorkInfo.State

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IdAndState) return false
        return (itemId == other.itemId) && (state == other.state)
    }

    override fun hashCode(): Int {
        var result = itemId.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "IdAndState(id=$itemId, state=$state)"
    }
}
