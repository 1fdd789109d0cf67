/*
 * Stores and retrieves back-press listeners under string keys.
 */
package com.example.backstackpressedmanager.api

interface RunnableProvider {
    fun getRunnable(keyRunnable: String): OnBackPressedListener
    fun putRunnable(keyRunnable: String, runnable: OnBackPressedListener)
}
