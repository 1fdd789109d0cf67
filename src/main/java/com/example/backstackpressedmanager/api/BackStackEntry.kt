package com.example.backstackpressedmanager.api

import java.io.Serializable

/**
 * One back press waiting to be handled: the listener kept under keyRunnable by the fragment
 * tagged keyFragment.
 */
data class BackStackEntry(
    val id: Int,
    val keyFragment: String,
    val keyRunnable: String
) : Serializable
