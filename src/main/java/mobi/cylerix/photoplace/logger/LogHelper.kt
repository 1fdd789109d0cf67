/*
 * Writes debug snapshots of a FragmentManager to Logcat under one tag: its fragment list,
 * fragments looked up by tag, or its back stack. Each method builds one multi-line string framed
 * by matching header lines with blank padding and logs it in a single call, so a snapshot stays
 * together in the log.
 */
package mobi.cylerix.photoplace.logger

import android.util.Log
import androidx.fragment.app.FragmentManager

object LogHelper {

    private const val TAG = "FragmentManager"

    fun logFragmentListInsideFragmentManager(fm: FragmentManager) {
        val fragments = fm.fragments
        StringBuilder().apply {
            append(" \n\n")
            append("---------- FragmentManager  ----------")
            append('\n')
            val size = fragments.size
            // Lists fragments in the manager's own order; an empty list yields only the two frame
            // lines.
            for (i in 0 until size) {
                val fragment = fragments[i]
                append("${fragment.javaClass.simpleName}, isAdded=${fragment.isAdded}, isDetached=${fragment.isDetached}")
                append('\n')
            }
            append("---------- FragmentManager  ----------").append("\n\n ")
            Log.d(TAG, toString())
        }
    }

    fun logCommonStatesOfFragments(fm: FragmentManager, vararg tags: String) {
        StringBuilder().apply {
            append(" \n\n")
            append("---------- FragmentManager search by tags  ----------")
            append('\n')
            for (tag in tags) {
                val fragment = fm.findFragmentByTag(tag)
                // A tag with no fragment still gets a line, as tag=null, so every requested tag
                // appears once, in the order given.
                fragment?.let {
                    append("$tag=${it.javaClass.simpleName}, isVisible=${it.isVisible}, isAdded=${it.isAdded}, isDetached=${it.isDetached}, isHidden=${it.isHidden}")
                    append('\n')
                } ?: run {
                    append("$tag=null")
                    append('\n')
                }
            }
            append("---------- FragmentManager search by tags  ----------").append("\n\n ")
            Log.d(TAG, toString())
        }
    }

    fun logBackStackOfFragmentManager(fm: FragmentManager) {
        StringBuilder().apply {
            append(" \n\n")
            append("---------- FragmentManager backStack ----------")
            append('\n')
            val count = fm.backStackEntryCount
            // Walks entries by index from 0 to backStackEntryCount - 1; with no entries, only the
            // frame lines are logged.
            for (i in 0 until count) {
                val backEntry = fm.getBackStackEntryAt(i)
                append(backEntry.javaClass.simpleName + ", name=${backEntry.name}, id=${backEntry.id}")
                append('\n')
            }
            append("---------- FragmentManager backStack ----------").append("\n\n ")
            Log.d(TAG, toString())
        }
    }
}
