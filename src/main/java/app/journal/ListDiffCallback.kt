/*
 * A diff callback that compares the old and new lists by position. The two sizes are the list
 * sizes, items match when they are equal, and contents are always reported unchanged. Both mode
 * values take identical paths.
 */
package app.journal

import androidx.recyclerview.widget.d_2

class ListDiffCallback(val oldData: ArrayList<*>, val newData: List<*>, val mode: Int) : d_2() {
    override fun i(): Int =
        when (mode) {
            0 -> oldData.size
            else -> oldData.size
        }

    override fun h(): Int =
        when (mode) {
            0 -> newData.size
            else -> newData.size
        }

    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean =
        when (mode) {
            0 -> oldData[oldItemPosition] == newData[newItemPosition]
            else -> oldData[oldItemPosition] == newData[newItemPosition]
        }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean =
        when (mode) {
            0 -> true
            else -> true
        }
}
