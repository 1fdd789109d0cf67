package com.example.backstackpressedmanager.api

/**
 * Single-method interface, so a Kotlin lambda can be passed.
 */
fun interface BackStackChangedListener {
    /**
     * Called whenever the contents of the back stack change.
     */
    fun onBackStackChanged()
}
