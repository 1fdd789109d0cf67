/*
 * Exposes the fragments currently known as attached to a host.
 */
package com.example.backstackpressedmanager.api

import androidx.fragment.app.Fragment

interface AttachedFragmentListProvider {
    fun getAttachedFragmentList(): List<Fragment>
}
