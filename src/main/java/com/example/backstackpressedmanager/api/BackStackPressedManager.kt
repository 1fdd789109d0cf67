package com.example.backstackpressedmanager.api

import android.os.Bundle
import java.util.ArrayList

/**
 * The activity's stack of back-press handlers. Fragments push an entry naming themselves (by
 * tag) and a listener key; Back pops the newest entry and runs that fragment's listener.
 */
class BackStackPressedManager(private val fragmentProvider: FragmentProvider) {

    private val entries = ArrayList<BackStackEntry>()

    /**
     * An entry already held for the same fragment and listener moves to the top rather than
     * standing twice, as when restored fragments attach again.
     */
    fun addToBackStack(id: Int, keyFragment: String, keyRunnable: String) {
        entries.removeAll { it.keyFragment == keyFragment && it.keyRunnable == keyRunnable }
        entries.add(BackStackEntry(id, keyFragment, keyRunnable))
    }

    fun addToBackStack(keyFragment: String, keyRunnable: String) {
        // -1 stands for an entry with no id.
        addToBackStack(-1, keyFragment, keyRunnable)
    }

    /**
     * Pops the newest entry and runs its listener; returns whether the press was consumed. With no
     * entry, or when its fragment is gone or keeps no listeners, nothing is consumed.
     */
    fun popBackStack(): Boolean {
        if (entries.isEmpty()) return false
        // The entry is removed before the lookup, so an entry whose fragment is gone is dropped,
        // not retried.
        val entry = entries.removeAt(entries.size - 1)
        val fragment = fragmentProvider.getFragment(entry.keyFragment) as? RunnableProvider ?: return false
        return fragment.getRunnable(entry.keyRunnable).onBackPressed()
    }

    fun removeByKeyFragment(keyFragment: String) {
        entries.removeAll { it.keyFragment == keyFragment }
    }

    fun getBackStackEntryCount(): Int = entries.size

    fun getBackStackEntryAt(index: Int): BackStackEntry = entries[index]

    fun saveInstanceState(outState: Bundle) {
        // BackStackEntry is Serializable, so the copied list goes into the bundle as one value.
        outState.putSerializable(KEY_ENTRIES, ArrayList(entries))
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun restoreInstanceState(savedInstanceState: Bundle) {
        // A missing or differently typed value leaves the current entries untouched.
        val saved = savedInstanceState.getSerializable(KEY_ENTRIES) as? ArrayList<BackStackEntry> ?: return
        entries.clear()
        entries.addAll(saved)
    }

    private companion object {
        const val KEY_ENTRIES = "BackStackPressedManager"
    }
}
