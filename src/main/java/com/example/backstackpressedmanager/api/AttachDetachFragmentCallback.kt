/*
 * Lets a host be told when fragments attach or detach.
 */
package com.example.backstackpressedmanager.api

import androidx.fragment.app.Fragment

interface AttachDetachFragmentCallback {
    fun onAttachFragment2(fragment: Fragment)
    fun onDetachFragment2(fragment: Fragment)
}
