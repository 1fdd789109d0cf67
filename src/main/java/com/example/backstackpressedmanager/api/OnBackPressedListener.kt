package com.example.backstackpressedmanager.api

/**
 * @return if onBackPressed has been intercepted
 */
fun interface OnBackPressedListener {
    /**
     * Returns true when the press was consumed.
     */
    fun onBackPressed(): Boolean
}
