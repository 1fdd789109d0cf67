/*
 * Looks up a fragment by key, or null if missing.
 */
package com.example.backstackpressedmanager.api

import androidx.fragment.app.Fragment

interface FragmentProvider {
    fun getFragment(keyFragment: String): Fragment?
}
