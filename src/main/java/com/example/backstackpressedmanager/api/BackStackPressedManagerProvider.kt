/*
 * Gives fragments access to a shared back-stack manager instance.
 */
package com.example.backstackpressedmanager.api

interface BackStackPressedManagerProvider {
    val backStackPressedManager: BackStackPressedManager
}
